/*
 * Tokenizes text by running a Paoding Chinese analyzer and the English analyzer over the same
 * buffered input and merging their tokens into one stream ordered by start offset. The constructor
 * loads a shared character list from the stop-character dictionary once per class. Each token
 * stream reads the whole reader into a char array, so both inner streams replay the same
 * characters and their offsets agree. Short pure-ASCII tokens from the Chinese side and all-digit
 * or single-character tokens from the English side are dropped. The one exception is a single CJK
 * character, which is kept when the config flag is on and the character is not in the loaded list.
 */
package com.fenvoza.search.util;

import com.fenvoza.framework.utility.FastStringBuilder;
import com.fenvoza.framework.utility.FileUtil;
import com.fenvoza.search.code.DicWord;
import com.fenvoza.search.config.SingleChineseCharacterEnable;

import java.io.CharArrayReader;
import java.io.IOException;
import java.io.Reader;

import net.paoding.analysis.analyzer.PaodingAnalyzer;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.tokenattributes.OffsetAttribute;

public class DefaultChineseAnalyzer extends Analyzer {
    private PaodingAnalyzer cn;
    private DefaultEnglishAnalyzer other;
    /**
     * Shared by all instances and scanned by incrementToken to reject single characters; a missing
     * dictionary leaves it empty, so nothing is rejected by it.
     */
    static char[] nosie;

    public DefaultChineseAnalyzer(boolean isQuery) {
        cn = new PaodingAnalyzer(isQuery);
        other = new DefaultEnglishAnalyzer();
        // Loaded only while still null, so later instances reuse the first reading and a changed
        // dictionary file is not read again.
        if (nosie == null) {
            String txt = FileUtil.readText(DicWord.STOP_CHARACTOR_DIC, "UTF-8");
            if (txt != null) {
                nosie = txt.toCharArray();
            } else {
                nosie = new char[0];
            }
        }
    }

    public TokenStream tokenStream(String field, Reader in) {
        return new DefaultChineseTokenStream(field, in);
    }

    /**
     * Holds the fully read input plus at most one pending token per inner stream, and emits them
     * one at a time through its own term and offset attributes.
     */
    public class DefaultChineseTokenStream extends TokenStream {
        TokenStream cnStream;
        TokenStream otherStream;
        char[] data;
        CharTermAttribute termAtt;
        OffsetAttribute offsetAtt;
        boolean singleFlag;

        public DefaultChineseTokenStream(String field, Reader in) {
            super();
            try {
                // Read once per stream, so a changed setting only affects streams created
                // afterwards.
                singleFlag = SingleChineseCharacterEnable.getValue();
                FastStringBuilder sb = new FastStringBuilder();
                char[] buf = new char[1024];
                int i = -1;
                // Drains the reader completely first, because each inner stream needs its own
                // CharArrayReader over identical characters.
                while ((i = in.read(buf)) != -1) {
                    sb.append(buf, 0, i);
                }
                data = sb.toStringAndClose().toCharArray();
            } catch (IOException e) {
                e.printStackTrace();
            }
            cnStream = cn.tokenStream("", new CharArrayReader(data));
            otherStream = other.tokenStream("", new CharArrayReader(data));
            termAtt = addAttribute(CharTermAttribute.class);
            offsetAtt = addAttribute(OffsetAttribute.class);
        }

        /**
         * A non-null value means that stream sits on an accepted token not yet emitted; it is
         * reset to null when the token is emitted or rejected.
         */
        OffsetAttribute cnOffset = null;
        OffsetAttribute otherOffset = null;

        /**
         * Works as a two-way merge: each empty slot is refilled by advancing its stream past
         * rejected tokens, then the pending token with the smaller start offset is emitted. For
         * example, with tokens pending at offsets 0 and 3, the one at 0 is copied out and the one
         * at 3 waits for the next call. It returns false only when both streams are exhausted.
         */
        public boolean incrementToken() throws IOException {
            CharTermAttribute ta = null;
            while (cnOffset == null && cnStream.incrementToken()) {
                ta = cnStream.getAttribute(CharTermAttribute.class);
                cnOffset = cnStream.getAttribute(OffsetAttribute.class);
                // A token of one or two chars is dropped only if none is above 128, so "ab" is
                // skipped while a lone Chinese character passes.
                if (ta.length() <= 2) {
                    char[] cs = ta.buffer();
                    boolean ignore = true;
                    for (int i = 0; i < ta.length(); i++) {
                        if (cs[i] > 128) {
                            ignore = false;
                            break;
                        }
                    }
                    if (ignore) {
                        // 忽略不超过两个字符的纯ASCII词
                        cnOffset = null;
                    }
                }
            }
            while (otherOffset == null && otherStream.incrementToken()) {
                otherOffset = otherStream.getAttribute(OffsetAttribute.class);
                ta = otherStream.getAttribute(CharTermAttribute.class);
                // An all-digit term such as "123" keeps ignore true and is skipped.
                char[] cs = ta.buffer();
                boolean ignore = true;
                for (int i = 0; i < ta.length(); i++) {
                    if (!Character.isDigit(cs[i])) {
                        ignore = false;
                        break;
                    }
                }
                // Every one-character token is rejected first, then kept again only when
                // singleFlag is on, the char lies in 0x4E00–0x9FA5 and it is absent from nosie.
                if (ta.length() == 1) {
                    ignore = true;
                    // 根据配置项，是否保留单个汉字
                    if (singleFlag) {
                        if (cs[0] >= 0x4E00 && cs[0] <= 0x9FA5) {
                            boolean nosieFlag = false;
                            for (char element : nosie) {
                                if (element == cs[0]) {
                                    nosieFlag = true;
                                    break;
                                }
                            }
                            if (!nosieFlag) {
                                ignore = false;
                            }
                        }
                    }
                }
                if (ignore) {
                    otherOffset = null;
                }
            }
            if (cnOffset == null) {
                if (otherOffset == null) {
                    return false;
                } else {
                    // The term is read at emit time; this works because the stream has not
                    // advanced since the token was accepted.
                    ta = otherStream.getAttribute(CharTermAttribute.class);
                    termAtt.copyBuffer(ta.buffer(), 0, ta.length());
                    offsetAtt.setOffset(otherOffset.startOffset(), otherOffset.endOffset());
                    otherOffset = null;
                    return true;
                }
            } else {
                if (otherOffset == null) {
                    ta = cnStream.getAttribute(CharTermAttribute.class);
                    termAtt.copyBuffer(ta.buffer(), 0, ta.length());
                    offsetAtt.setOffset(cnOffset.startOffset(), cnOffset.endOffset());
                    cnOffset = null;
                    return true;
                } else {
                    // Ties go to the Chinese side, and the English token with the same start stays
                    // pending for the next call, so both overlapping tokens are emitted.
                    if (cnOffset.startOffset() <= otherOffset.startOffset()) {
                        ta = cnStream.getAttribute(CharTermAttribute.class);
                        termAtt.copyBuffer(ta.buffer(), 0, ta.length());
                        offsetAtt.setOffset(cnOffset.startOffset(), cnOffset.endOffset());
                        cnOffset = null;
                        return true;
                    } else {
                        ta = otherStream.getAttribute(CharTermAttribute.class);
                        termAtt.copyBuffer(ta.buffer(), 0, ta.length());
                        offsetAtt.setOffset(otherOffset.startOffset(), otherOffset.endOffset());
                        otherOffset = null;
                        return true;
                    }
                }
            }
        }
    }

}
