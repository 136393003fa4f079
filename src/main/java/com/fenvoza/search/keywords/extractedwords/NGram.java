/*
 * Finds candidate new words by joining adjacent tokens from Lucene analysis of each text and
 * counting how often each joined pair occurs. A single shared instance holds the state: dictionary
 * terms in term_set, token counts in word_fq, and pair counts keyed "left^right" in word. Each
 * segment call loads the dictionaries if they are not loaded, counts every token, then pairs each
 * token ending at an offset with each token starting there. getNewWords ranks the pairs, keeps
 * those frequent enough relative to their parts, and then clears all state so the next round
 * starts fresh.
 */
package com.fenvoza.search.keywords.extractedwords;

import com.fenvoza.search.keywords.cfg.Configuration;
import com.fenvoza.search.keywords.cfg.DefaultConfig;
import com.fenvoza.search.util.DefaultChineseAnalyzer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.tokenattributes.OffsetAttribute;

/**
 * 基于 N-Gram 的新词发现
 */
public class NGram {
    /**
     * Shared instance; getInstance creates it lazily and loads the dictionaries at that point.
     */
    private static NGram nGram;

    /**
     * 全局词库
     */
    public Set<String> term_set = new HashSet<String>();
    /**
     * 词库总词数
     */
    public int global_term_count = 0;
    /**
     * 有序新词Map, 比如: word.put(acd, 8)
     */
    public Map<String, Integer> word = new HashMap<String, Integer>();
    /**
     * 无序词Map(包括: 新词+已有旧词). 比如: word_fq.put(ac, 33), word_fq.put(ab, 55),
     * word_fq.put(ca, 30)
     */
    public Map<String, Integer> word_fq = new HashMap<String, Integer>();
    /**
     * 所有切分出来的词总个数
     */
    public int word_count = 0;
    public static final int DefaultMaxNewWordsNum = 100;// 每轮算法最多发现新词个数

    private NGram() {
    }

    /**
     * Synchronized so that concurrent first calls create and load only one instance; later calls
     * return that same object.
     */
    public static synchronized NGram getInstance() {
        if (nGram == null) {
            nGram = new NGram();
            nGram.init();// 初始化所有词典文件到内存中
        }
        return nGram;
    }

    /**
     * 获得默认词典文件
     */
    private void init() {
        // Dictionaries load only while the count is zero. getNewWords resets the count and clears
        // term_set, so the next round's first segment call loads them again.
        if (this.global_term_count == 0) {
            Configuration cfg = DefaultConfig.getInstance();
            List<String> dics = cfg.getExtDictionarys();
            // The main dictionary is appended after the extension dictionaries, so it is read last
            // and its count is added on top of theirs.
            dics.add(cfg.getMainDictionary());
            for (String filename : dics) {
                System.out.println("Read dic: " + filename);
                readDic(filename);
            }
        }
    }

    /**
     * 删除出现次数少于 threshold 的新词，以及单字和词库中已有的词
     */
    public void delLowFreqWords(int threshold) {
        // Removing through the iterator lets entries be dropped during the traversal without a
        // ConcurrentModificationException.
        Iterator<String> iter = word.keySet().iterator();
        while (iter.hasNext()) {
            String str = iter.next();
            // An entry survives only if it is longer than one character, has a count of at least
            // threshold, and is not in term_set. Example with threshold 2: a key counted 3 times
            // stays, and a key counted once is removed.
            if (str.length() > 1 && word.get(str) >= threshold && !term_set.contains(str)) {// 单字符要过滤掉
                continue;
            }
            iter.remove();
        }
    }

    /***
     * 
     * 读入外部字典文件
     */
    public void readDic(String fileName) {

        File file = new File(fileName);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String tempString = null;
            // 一次读入一行，直到读入null为文件结束
            while ((tempString = reader.readLine()) != null) {
                // Lines are lowercased because segment looks up candidates with toLowerCase.
                // global_term_count counts lines, so duplicate lines raise it even though the set
                // does not grow.
                term_set.add(tempString.toLowerCase());
                global_term_count++;
            }
            reader.close();
        } catch (IOException e) {
            // A missing or unreadable file is reported and skipped. Terms read before the failure
            // stay in term_set, and init goes on to the next dictionary.
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
            // Prints the running total over all files read so far, not the line count of this one
            // file.
            System.out.println(fileName + ": " + global_term_count);
        }
    }

    /**
     * 按默认个数输出找出的新词
     */
    public List<String> getNewWords() {
        return getNewWords(DefaultMaxNewWordsNum);
    }

    /**
     * 限定个数输出新词，输出后清空本轮所有数据
     */
    public List<String> getNewWords(int maxNewWordsNum) {
        List<String> res = new ArrayList<String>();
        // 按Map的Value从大到小排序，得到一个Entry的容器即：infoIds
        List<Map.Entry<String, Integer>> infoIds = new ArrayList<Map.Entry<String, Integer>>(word.entrySet());
        // Sorts candidates by count, highest first, so the cap below keeps the most frequent ones.
        Collections.sort(infoIds, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                return (o2.getValue() - o1.getValue());
            }
        });
        int count = 0;
        for (int i = 0; i < infoIds.size(); i++) {
            String str = infoIds.get(i).getKey();
            if (str.length() > 1) {// 键值可能会重复，比如：10HTC，10的频率是2，HTC的频率也是2
                // Keys come from addNewWords as "left^right", so the split yields the two original
                // tokens, whose own counts are looked up in word_fq.
                String terms[] = str.split("\\^");
                int new_fq = word.get(str.replace("\\^", ""));
                int left_fq = word_fq.get(terms[0]);
                int right_fq = word_fq.get(terms[1]);
                int occurThresh = 10;
                // A pair is kept if it occurred at least 10 times and its count is more than a
                // tenth of its rarer part's count. Example: new_fq 12, left 50, right 200 gives
                // 12/50 = 0.24, so the pair is kept; with left 150 the ratio is 0.08, so it is
                // dropped.
                if (new_fq >= occurThresh && ((double) new_fq / Math.min(left_fq, right_fq) > 0.1)) {
                    str = str.replaceAll("\\^", "");
                    res.add(str);
                    count++;
                    // Stops once maxNewWordsNum words are collected. Because of the sort, these
                    // are the highest-counted pairs that pass the test.
                    if (count >= maxNewWordsNum) {
                        break;
                    }
                }
            }
        }

        // 该次新词查找结束，所有变量清空
        term_set.clear();
        // Resetting the count to zero makes the next segment call's init reload the dictionaries.
        global_term_count = 0;
        word.clear();
        word_fq.clear();
        word_count = 0;
        return res;
    }

    /**
     * Lists the pairs in the same descending order, one line each, in the form joined(pair
     * count)->left(count)->right(count), for inspecting the counts before getNewWords clears them.
     */
    @Override
    public String toString() {
        // 按Map的Value从大到小排序，得到一个Entry的容器即：infoIds
        List<Map.Entry<String, Integer>> infoIds = new ArrayList<Map.Entry<String, Integer>>(word.entrySet());
        Collections.sort(infoIds, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                return (o2.getValue() - o1.getValue());
            }
        });
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < infoIds.size(); i++) {
            String str = infoIds.get(i).getKey();
            if (str.length() > 1) {// 键值可能会重复，比如：10HTC，10的频率是2，HTC的频率也是2，此时过滤单字效果不好
                String terms[] = str.split("\\^");
                int new_fq = word.get(str);
                int left_fq = word_fq.get(terms[0]);
                int right_fq = word_fq.get(terms[1]);
                sb.append(terms[0] + terms[1] + "(" + new_fq + ")->" + terms[0] + "(" + left_fq + ")->" + terms[1]
                        + "(" + right_fq + ")\n");
            }
        }
        return sb.toString();

    }

    /**
     * 新词总表，比如: word.put(ac, 0+1),word.put(ad, 0+1)
     */
    public void addNewWords(String term) {
        // Counts one more occurrence of a caret-joined pair. A pair key starts at 1.
        if (this.word.containsKey(term)) {
            word.put(term, word.get(term) + 1);
        } else {
            this.word.put(term, 1);
        }
    }

    /**
     * 切词后首先会添加到word_fq中
     */
    public void addWords(String term) {
        // Counts the token and raises word_count, the total number of tokens seen in this round.
        if (word_fq.containsKey(term)) {
            this.word_fq.put(term, this.word_fq.get(term) + 1);
        } else {
            this.word_fq.put(term, 1);
        }
        this.word_count++;
    }

    /**
     * 切词功能
     */
    public void segment(String text) {
        // Reloads the dictionaries if a previous getNewWords call cleared them.
        init();
        TokenStream ts = null;
        try {
            ts = new DefaultChineseAnalyzer(true).tokenStream("myfield", new StringReader(text));

            // 定义分词切词偏移属性
            OffsetAttribute offset = ts.addAttribute(OffsetAttribute.class);
            // 定义分词项属性
            CharTermAttribute term = ts.addAttribute(CharTermAttribute.class);
            // reset() must be called before the first call to
            // incrementToken(), and after
            // a previous call to close().
            ts.reset();

            // left_map maps an end offset to the tokens ending there (start to text), and
            // right_map maps a start offset to the tokens starting there (end to text).
            // Overlapping tokens from the analyzer can share an offset, hence the inner maps.
            Map<Integer, Map<Integer, String>> left_map = new HashMap<Integer, Map<Integer, String>>();
            Map<Integer, Map<Integer, String>> right_map = new HashMap<Integer, Map<Integer, String>>();
            Integer pos_key;
            int max_end = 0;
            // All tokens are counted and indexed first. The pairing loop below therefore checks
            // candidates against word_fq counts that already include every token of this text.
            while (ts.incrementToken()) {
                // 拿到切词的起始位置和终止位置
                int start = offset.startOffset();
                int end = offset.endOffset();
                if (end > max_end)
                    max_end = end;
                // 添加到word_fq中,即第一遍全量分词。
                this.addWords(term.toString());

                Map<Integer, String> pos_right_map = new HashMap<Integer, String>();
                if (right_map.containsKey(start)) {
                    pos_right_map = right_map.get(start);
                }
                pos_right_map.put(end, term.toString());
                right_map.put(start, pos_right_map);

                Map<Integer, String> pos_left_map = new HashMap<Integer, String>();
                if (left_map.containsKey(end)) {
                    pos_left_map = left_map.get(end);
                }
                pos_left_map.put(start, term.toString());
                left_map.put(end, pos_left_map);

            }
            // 当新词查找第一遍分词时，left_map和right_map填充完毕后才去找新词
            for (int i = 0; i <= max_end; i++) {
                pos_key = i;

                // Only offsets where one token ends and another begins can form a pair. Example:
                // "中文"[0,2] and "分词"[2,4] meet at offset 2, giving left "中文" and right "分词".
                if (left_map.get(pos_key) == null || right_map.get(pos_key) == null) {
                    continue;
                } else {
                    Iterator<Integer> left_iter = left_map.get(pos_key).keySet().iterator();
                    while (left_iter.hasNext()) {
                        Object left_key = left_iter.next();
                        Object left_val = left_map.get(pos_key).get(left_key);

                        Iterator<Integer> right_iter = right_map.get(pos_key).keySet().iterator();
                        while (right_iter.hasNext()) {
                            Object right_key = right_iter.next();
                            Object right_val = right_map.get(pos_key).get(right_key);

                            // A pair is dropped if the joined text already occurred as a single
                            // token, is a dictionary word, or contains an invalid character.
                            // Otherwise its count goes up under the caret key, so the two parts
                            // can be recovered later.
                            String new_term = left_val + "" + right_val;
                            if (word_fq.containsKey(new_term) || term_set.contains(new_term.toLowerCase())
                                    || isInvalidStr(new_term)) {
                                continue;
                            } else {
                                this.addNewWords(left_val + "^" + right_val);
                            }
                        }
                    }
                }

            }
            ts.end();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (ts != null) {
                try {
                    ts.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 判断字符串中是否含有无效字符
     */
    public boolean isInvalidStr(String text) {
        // Returns true as soon as any character is invalid, so a single such character rejects the
        // whole candidate.
        char[] ch_arr = text.toCharArray();
        for (char element : ch_arr) {
            if (isInvalidChar(element)) {
                return true;
            }
        }
        return false;
    }

    public boolean isInvalidChar(final char ch) {
        // The ranges cover the full-width forms from U+FF01 to U+FF5E and printable ASCII from
        // space to tilde, plus the prime sign and the two byte-order-mark code points. Any pair
        // containing ASCII letters, digits or spaces is therefore never counted.
        if ((ch >= '！' && ch <= '～') || (ch >= ' ' && ch <= '~') || (ch == '′') || (ch == '\ufeff')
                || (ch == '\ufffe')) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Demo: feeds several sentences into one round, drops pairs seen fewer than 2 times, and
     * prints the remaining counts.
     */
    public static void main(String args[]) {
        NGram demo = NGram.getInstance();// 获取一个实例对象.这个单例模式中，已经初始化了词典文件进内存。
        demo.segment("IKAnalyer can analysis english text too");
        demo.segment("这是一个中文分词i的例子改好封阳台民族，你可以直接运行它！IKAnalyer运行 can analysis english text too");
        demo.segment("这是一个中文分词i的例子啊民族，你可以直接运行它！IKAnalyer can analysis english text too");
        demo.segment("这是一个中文分词i的例子的民族，你可以直接运行它！IKAnalyer can analysis english text too");
        demo.segment("这是一个中文分词i的例子结果民族，你可以直接运行它！IKAnalyer can analysis english text too");
        demo.segment("这是一个中文分词i的例子民族，你可以直接运行它！IKAnalyer can analysis english text too");
        demo.segment("习近平");

        demo.delLowFreqWords(2);
        System.out.println(demo.toString());

    }
}
