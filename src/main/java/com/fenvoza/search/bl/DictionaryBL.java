/*
 * Manages the search dictionaries, both the files on disk and the in-memory maps held by DicWord,
 * and checks analyzer output after the compiled dictionaries are rebuilt. Each reset method
 * deletes a dictionary file, writes an empty one in its place and clears the matching DicWord map.
 * reCompileSegmentDics removes the compiled folder, then runs an index-mode and a query-mode
 * analyzer over a fixed phrase and logs whether the tokens match. New-word discovery takes two
 * calls in order: sendDataForNewWords feeds Title and BodyText cells into the shared NGram
 * instance, then getNewWords prunes it and reads the words. check validates a dictionary record
 * against the zsdictionary table before an insert or update.
 */
package com.fenvoza.search.bl;

import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.utility.FileUtil;
import com.fenvoza.framework.utility.LogUtil;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.schema.ZSDictionary;
import com.fenvoza.search.code.DicWord;
import com.fenvoza.search.keywords.extractedwords.NGram;
import com.fenvoza.search.util.DefaultChineseAnalyzer;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.TermAttribute;

/**
 * 字典业务类
 */
public class DictionaryBL {

	/**
	 * 先 load dic,在加载
	 * 
	 */
	public static Map<String, String> loadSynWordsDic() {
		// The synonym file is loaded first, so the map read on the next line reflects its current
		// content.
		DicWord.loadSynWordsDic();
		return DicWord.getSynWords();
	}

	public static void deleteGeneralDic() {
		if (FileUtil.exists(DicWord.GENERAL_DIC)) {
			FileUtil.delete(DicWord.GENERAL_DIC);
		}
		// An empty file replaces the deleted one so the dictionary path still exists, and the
		// in-memory map is cleared to match it.
		FileUtil.writeText(DicWord.GENERAL_DIC, "");
		DicWord.clearGeneralDicMap();

	}

	public static void deleteSynDic() {
		if (FileUtil.exists(DicWord.SYN_DIC)) {
			FileUtil.delete(DicWord.SYN_DIC);
		}
		// Unlike the general dictionary, the empty synonym file is written with an explicit UTF-8
		// encoding.
		FileUtil.writeText(DicWord.SYN_DIC, "", "UTF-8");
		DicWord.clearSynDicMap();
	}

	/**
	 * 删除编译后的词典，并通过Index和Query分词测试重新生成
	 * 
	 * @throws IOException
	 */
	public static void reCompileSegmentDics() throws IOException {
		// The compiled files are removed before the two tests run, so both analyzers run with no
		// compiled data left from before.
		DictionaryBL.deleteCompiledDics();
		DictionaryBL.initTestSegmentDicsForIndex();
		DictionaryBL.initTestSegmentDicsForQuery();
	}

	/**
	 * 删除.compiled文件夹中的文件
	 */
	public static void deleteCompiledDics() {
		if (FileUtil.exists(DicWord.COMPILED_DIC)) {
			FileUtil.deleteFromDir(DicWord.COMPILED_DIC);
		}
	}

	/**
	 * 根据词库词，测试分词，重新生成编译文件 验证编译后结果
	 * 
	 * @throws IOException
	 */
	public static void initTestSegmentDicsForIndex() throws IOException {
		// This test passes false to the analyzer, and the query test passes true. The expected
		// output for this mode is the two halves of the phrase followed by the whole phrase.
		Analyzer analyzer = new DefaultChineseAnalyzer(false);
		String text = "仅供参考";
		String expectedResultStr = "仅供 参考 仅供参考";
		Reader reader = new StringReader(text);
		TokenStream ts = analyzer.tokenStream("", reader);
		TermAttribute termAtt = ts.addAttribute(TermAttribute.class);
		LogUtil.info(text + "的Index分词结果：");
		String resultStr = "";
		while (ts.incrementToken()) {
			// Each token is followed by a space, so the result is trimmed before comparison; for
			// example, "仅供 参考 仅供参考 " trims to the expected string.
			resultStr += termAtt.term() + " ";
		}
		analyzer.close();
		// A mismatch is only logged, not thrown, so reCompileSegmentDics still returns normally
		// when segmentation is wrong.
		if (!expectedResultStr.equals(resultStr.trim())) {
			LogUtil.info("期望结果:" + expectedResultStr.trim());
			LogUtil.info("实际结果:" + resultStr.trim());
			LogUtil.error("Load分词失败，请手动删除WEB-INF/plugins/classes/dic/.compiled");
		} else {
			LogUtil.info(resultStr.trim());
		}
	}

	public static void initTestSegmentDicsForQuery() throws IOException {
		Analyzer analyzer = new DefaultChineseAnalyzer(true);
		String text = "仅供参考";
		// Query mode is expected to keep the whole phrase as a single token.
		String expectedResultStr = "仅供参考";
		Reader reader = new StringReader(text);
		TokenStream ts = analyzer.tokenStream("", reader);
		TermAttribute termAtt = ts.addAttribute(TermAttribute.class);
		LogUtil.info(text + "的Query分词结果：");
		String resultStr = "";
		while (ts.incrementToken()) {
			resultStr += termAtt.term() + " ";
		}
		analyzer.close();
		if (!expectedResultStr.equals(resultStr.trim())) {
			LogUtil.info("期望结果:" + expectedResultStr.trim());
			LogUtil.info("实际结果:" + resultStr.trim());
			LogUtil.error("Load分词失败，请手动删除WEB-INF/plugins/classes/dic/.compiled");
		} else {
			LogUtil.info(resultStr.trim());
		}
	}

	/**
	 * 把标题和正文发送给segment方法，生成NGram对象暂存 （完成之后，马上调DictionaryBL.getNewWords，否则会再次累加）
	 * 
	 * @return boolean
	 */
	public static boolean sendDataForNewWords(DataTable dt) {
		// count counts non-empty Title or BodyText cells, not rows; a row with both cells filled
		// adds 2.
		int count = 0;
		for (DataRow dr : dt) {
			try {
				for (int i = 0; i < dr.getColumnCount(); i++) {
					String colName = dr.getDataColumns()[i].getColumnName();
					// Column names are matched case-sensitively, and every other column is
					// skipped.
					if (colName.equals("Title") || colName.equals("BodyText")) {
						if (dr.getString(i) != null
								&& dr.getString(i).length() != 0) {
							String text = dr.getString(i);
							text = StringUtil.clearHtmlTag(text);
							NGram.getInstance().segment(text);
							count++;
						}
						// This check runs for each Title or BodyText column even when the cell was
						// empty, so the same multiple of 500, including 0, can be logged more than
						// once.
						if ((count % 500) == 0) {
							LogUtil.info("已经处理了" + count + "条数据");
						}
					}
				}
			} catch (Exception e) {
				// Any exception ends the whole run with false. Text from earlier cells has already
				// been segmented into the NGram instance by then.
				LogUtil.error(e.toString());
				return false;
			}
		}
		LogUtil.info("一共读取了" + count + "段文本（含标题及正文）");
		return true;
	}

	/**
	 * 取新词
	 */
	public static List<String> getNewWords(int maxNewWordsNum) {
		// Both calls act on the same NGram singleton that sendDataForNewWords filled. It is pruned
		// with argument 2 before maxNewWordsNum is passed as the limit.
		NGram.getInstance().delLowFreqWords(2);
		return NGram.getInstance().getNewWords(maxNewWordsNum);
	}

	public static void deleteAllStopWordDic() {
		// StopCharactor.dic
		if (FileUtil.exists(DicWord.STOP_CHARACTOR_DIC)) {
			FileUtil.deleteFromDir(DicWord.STOP_CHARACTOR_DIC);
		}
		FileUtil.writeText(DicWord.STOP_CHARACTOR_DIC, "");
		// StopWord.dic
		if (FileUtil.exists(DicWord.STOP_WORD_DIC)) {
			FileUtil.deleteFromDir(DicWord.STOP_WORD_DIC);
		}
		FileUtil.writeText(DicWord.STOP_WORD_DIC, "");

		// Clear map
		DicWord.clearStopCharactorDicMap();
		// The maps are cleared only after both files have been rewritten empty.
		DicWord.clearStopWordDicMap();
	}

	/**
	 * Returns an empty string when the record passes, otherwise the joined messages. operation is
	 * compared with "insert" and "update"; any other value gets only the duplicate check within
	 * the record.
	 */
	public static String check(ZSDictionary w, String operation) {
		StringBuffer sb = new StringBuffer();
		ArrayList<String> words = new ArrayList<String>(); // 本条记录中的所有词条
		words.add(w.getRootWord());
		if (StringUtil.isNotNull(w.getSynWords())) {
			for (String s : w.getSynWords().split(";")) { // 本条记录中的同义词
				if (StringUtil.isNotNull(s)) {
					// A duplicate is reported but still added, so it is queried again below and
					// its table messages can appear twice.
					if (words.contains(s)) {
						sb.append("词[" + s + "]重复出现了多次，请去重。");
					}
					words.add(s);
				}
			}
		}
		for (String word : words) {
			// With ';' as separator, the synwords conditions match a value equal to the word,
			// ending with it, starting with it or holding it in the middle; for example, word "b"
			// matches "a;b", "b;c" and "a;b;c".
			Q query = new Q("select id from zsdictionary where type=? and ( rootword=? or synwords = ? or synwords like ? or synwords like ? or synwords like ? )");
			query.add(w.getType());
			query.add(word);
			query.add(word);
			query.add("%;" + word); // 结尾
			query.add(word + ";%"); // 开头
			query.add("%;" + word + ";%"); // 中间
			DataTable dt = query.fetch();
			int count = dt.getRowCount();
			// For an insert, any existing row that holds the word is a conflict.
			if ("insert".equals(operation) && count > 0) {
				sb.append("词[" + word + "]已存在于当前词表中。");
			} else if ("update".equals(operation) && count > 0) {
				// For an update, a single hit is allowed only when it is the record being updated;
				// its ID is compared as a string with the first cell of the first row.
				if (count > 1) {
					sb.append("词[" + word + "]出现了" + count + "次，请检查当前词表。");
				} else {
					String operationID = w.getID() + "";
					if (!operationID.equals(dt.getString(0, 0))) {
						sb.append("词[" + word + "]已存在于当前词表中。");
					}
				}
			}
		}
		// The closing sentence is appended once, and only when at least one problem was found.
		if (sb.toString().length() > 0) {
			sb.append("词库中的每个词只允许在词表中出现一次。");
		}
		return sb.toString();
	}

}
