/*
 * Extracts a summary from article text. The detector splits the content into sentences, and each
 * sentence is segmented into root terms. A matrix is filled with pairwise term-weighted similarity
 * plus bonuses for matching the title, subtitle and main title. The matrix is row-normalized and
 * transposed, then a damped power iteration turns it into one score per sentence, and the
 * best-scored sentences are returned in text order. The three title sentences are instance fields
 * written by summarize_reader and read by buildSimilarityMatrix, and every sentence handled
 * internally is cast to SentenceWrapper, which only toList produces.
 */
package com.fenvoza.search.keywords.summary;

import com.fenvoza.framework.utility.LogUtil;
import com.fenvoza.search.keywords.data.ProfData;
import com.fenvoza.search.keywords.sentence.Detector;
import com.fenvoza.search.keywords.sentence.Sentence;
import com.fenvoza.search.synonym.WordSynonymEngine;
import com.fenvoza.search.util.DefaultChineseAnalyzer;

import java.io.IOException;
import java.io.Reader;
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
import org.ejml.ops.CommonOps;
import org.ejml.simple.SimpleMatrix;

/**
 * @ClassName: SimilaritySummary
 * @Description: Article abstract extraction
 */
public class SimilaritySummary implements Summary {

	private Detector detector;
	/**
	 * Reset on every summarize_reader call to a default sentence, then replaced by the first
	 * sentence detected in the matching reader, if there is one.
	 */
	private Sentence title_sentence = null;
	private Sentence sub_title_sentence = null;
	private Sentence main_title_sentence = null;

	/**
	 * Iteration stops once the change between successive weight vectors has a Frobenius norm at or
	 * below this value (0.001 from the constructor); damp (0.8) is the share taken from the matrix
	 * product, and the rest is a constant 0.2 per sentence.
	 */
	private double threshold;
	private double damp;

	private ProfData profData;
	/**
	 * Caps the power iteration at 50 rounds even when the threshold is never reached.
	 */
	private int MAX_ITERATION_NUM = 50;

	/**
	 * Multipliers for a sentence's similarity with the title, subtitle and main title, and for
	 * every pair that involves the first content sentence.
	 */
	private final double TITLE_WEIGHT = 2.0;
	private final double SUB_TITLE_WEIGHT = 1.5;
	private final double MAIN_TITLE_WEIGHT = 1.1;
	private final double FIRST_SENTENCE_WEIGHT = 1.2;

	// 提高专业术语权重
	public static final int PROF_TERM_WEIGHT = 1;
	
	// 提高自定义分词的权重
	public static final int FENVOZA_TERM_WEIGHT = 10;
	/**
	 * Damping 0.8 and threshold 0.001 are fixed here.
	 */
	public SimilaritySummary(Detector detector, ProfData dictionary) {
		setProfData(dictionary);
		this.detector = detector;
		this.threshold = 0.001;
		this.damp = 0.8;
	}

	/**
	 * Returns "" when content is null or empty, when detection yields no sentences, or when an
	 * IOException is thrown; otherwise it concatenates the chosen sentences with no separator.
	 */
	public String summarize(String title, String content, String sub_title, String main_title, int size) {
		if(content==null ||"".equals(content)){
			LogUtil.error("提取摘要时必须设置正文。");
			return "";
		}
		Reader titleReader = null;
		Reader contentReader = null;
		Reader subTitleReader = null;
		Reader mainTitleReader = null;
		// Only the title is stripped of punctuation; an empty title still gets a reader, while
		// empty subtitles and main titles fall back to the default sentence.
		if (title != null) {
			title = removePunctuation(title);
			titleReader = new StringReader(title);
		}
		if(content!=null){
			contentReader = new StringReader(content);
		}
		if (sub_title != null&&!sub_title.equals("")) {
			subTitleReader = new StringReader(sub_title);
		}
		if (main_title != null&&!main_title.equals("")) {
			mainTitleReader = new StringReader(main_title);
		}
		List<Sentence> sentences = null;
		try {
			sentences = summarize_reader(titleReader, contentReader,
					subTitleReader, mainTitleReader, size);
			if (sentences == null) {
				LogUtil.error("提取摘要时必须设置正确的正文内容。");
				return "";
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		String summary = "";
		if(sentences != null){
			for (int i = 0; i < sentences.size(); i++) {
				summary += sentences.get(i);
			}	
			return summary;
		}else{
			return summary;
		}
	}

	public List<Sentence> summarize_reader(Reader title_reader,
			Reader content_reader, Reader sub_title_reader, Reader main_title_reader,
			int size) throws IOException {
			// Content sentences come back wrapped, and null signals that no sentence was found.
			List<Sentence> sentences = toList(detector.detect(content_reader));
			if(sentences.size()==0){
				return null;
			}
			// Any title that is absent, yields no sentence or throws during detection uses this
			// sentence, detected from a fixed one-word string, so the title fields are never null.
			Sentence null_sentence = toList(
					detector.detect(new StringReader("医学"))).get(0);// 为标题、副标题创建默认句子
			title_sentence = null_sentence;
			sub_title_sentence = null_sentence;
			main_title_sentence = null_sentence;
			// Only the first sentence detected in each title is kept.
			if (title_reader != null) {
				try {
					List<Sentence> local_title_sentence = toList(detector
							.detect(title_reader));
					if (local_title_sentence.size() > 0) {
						title_sentence = local_title_sentence.get(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
					title_sentence = null_sentence;
				}
			}

			if (sub_title_reader != null) {
				try {
					List<Sentence> local_sub_title_sentence = toList(detector
							.detect(sub_title_reader));
					if (local_sub_title_sentence.size() > 0) {
						sub_title_sentence = local_sub_title_sentence.get(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
					sub_title_sentence = null_sentence;
				}
			}

			if (main_title_reader != null) {
				try {
					List<Sentence> local_main_title_sentence = toList(detector
							.detect(main_title_reader));
					if (local_main_title_sentence.size() > 0) {
						main_title_sentence = local_main_title_sentence.get(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
					main_title_sentence = null_sentence;
				}
			}	

			// The order matters: segmentation inside buildSimilarityMatrix stores the terms that
			// every similarity call reads, normalize must make the matrix column-stochastic before
			// iteration, and row i of the weight vector lines up with sentences.get(i).
			SimpleMatrix similarity = buildSimilarityMatrix(sentences);
			normalize(similarity);
			SimpleMatrix weights = buildWeightVector(similarity);

			return rankByWeight(sentences, weights, size);

	}

	/**
	 * 按权重排序
	 * 
	 * @param sentences
	 * @param weights
	 * @param size
	 * @return
	 */
	private List<Sentence> rankByWeight(List<Sentence> sentences,
			SimpleMatrix weights, int size) {

		// When more sentences are requested than exist, all are returned unscored and in detected
		// order; when size equals the count, scoring and the top-2*size cut still run.
		if (size > sentences.size()) {
			return sentences;
		}
		
		
		// Attaches each sentence's power-iteration weight to its wrapper, then lets scoreSentence,
		// which is empty here and overridable, adjust it.
		int index = 0;
		for (Sentence sentence : sentences) {
			((SentenceWrapper) sentence).setScore(weights.get(index));
			scoreSentence((SentenceWrapper) sentence); // 句子权重计算
			index++;
		}
		Collections.sort(sentences, new Comparator<Sentence>() {

			// Sorts by descending score; equal scores keep their original order.
			public int compare(Sentence o1, Sentence o2) {
				return Double.compare(((SentenceWrapper) o2).getScore(),
						((SentenceWrapper) o1).getScore());
			}
			
		});
		// 根据设置的摘要长度，选取得分最高的句子
		int length = 2 * size;
		// Up to twice the requested size is kept: with 10 sentences and size 3 the top 6 survive,
		// and with 4 sentences and size 3 all 4 do.
		if (2 * size > sentences.size()) {
			length = sentences.size();
		}
		List<Sentence> pre_result = new ArrayList<Sentence>(sentences.subList(0, length));
		List<Sentence> result = new ArrayList<Sentence>();
		/**
		 * 按照句子原文顺序输出
		 */
		Collections.sort(pre_result, new Comparator<Sentence>() {
		
			// Ascending start offset restores reading order among the kept sentences.
			public int compare(Sentence o1, Sentence o2) {
				return o1.getStartOffset() - o2.getStartOffset();
			}
		});

		// Skips any sentence equal, by the wrapper's equals and hashCode, to one already added, so
		// the earliest copy is the one kept.
		Set<Sentence> map_sentence = new HashSet<Sentence>();
		for (Sentence r : pre_result) {
			if (!map_sentence.contains(r)) {
				result.add(r);
				map_sentence.add(r);
			}
		}
		return result;
	}

	/**
	 * 句子权重计算函数
	 * 
	 * @param sentence
	 */
	protected void scoreSentence(SentenceWrapper sentence) {

	}

	/**
	 * SimilaritySummary Algorithm
	 * 
	 * @param similarity
	 * @return
	 */
	protected SimpleMatrix buildWeightVector(SimpleMatrix similarity) {
		// Starts from a vector of ones; vecDamp holds the constant 1 - damp term added each round.
		SimpleMatrix vector = new SimpleMatrix(similarity.numCols(), 1);
		vector.set(1);

		SimpleMatrix vecDamp = new SimpleMatrix(similarity.numCols(), 1);
		vecDamp.set(1.0 - damp);

		double diff = 1;
		int count = 0;
		// count++ is compared before it increments, so at most 50 rounds run. Each round computes
		// v = (1 - damp) + damp * M * v. Because normalize makes every column of M sum to 1, the
		// entries of v keep summing to the sentence count n: 0.2n + 0.8n = n.
		while (diff > threshold && count++ < MAX_ITERATION_NUM) {
			SimpleMatrix next = similarity.mult(vector);
			next = vecDamp.plus(damp, next);
			diff = next.minus(vector).normF();
			vector = next;
		}
		return vector;
	}

	/**
	 * 构建相似矩阵
	 * 
	 * @param sentences
	 * @return
	 */
	protected SimpleMatrix buildSimilarityMatrix(
			List<Sentence> sentences) {
		// 正文句子与标题分词
		for (Sentence sentence : sentences) {
			segmentSentence(sentence);
		}
		// The title fields must already be set by summarize_reader, because segmentation and
		// similarity read them here.
		segmentSentence(title_sentence);
		segmentSentence(sub_title_sentence);
		segmentSentence(main_title_sentence);
		// The diagonal stays 0, so a sentence never links to itself.
		SimpleMatrix matrix = new SimpleMatrix(sentences.size(), sentences.size());
		matrix.set(0);
		Map<Integer, Double> title_sim = new HashMap<Integer, Double>();
		Map<Integer, Double> sub_title_sim = new HashMap<Integer, Double>();
		Map<Integer, Double> main_title_sim = new HashMap<Integer, Double>();
		// Title similarities depend only on sentence i, so they are computed once per sentence and
		// reused for every pair.
		for (int i = 0; i < sentences.size(); i++) {

			// 计算句子与正文标题的相似度
			// *********************************************************
			double similarity_title = similarity(sentences.get(i), title_sentence) * TITLE_WEIGHT;
			double similarity_sub_title = similarity(sentences.get(i), sub_title_sentence) * SUB_TITLE_WEIGHT;
			double similarity_main_title = similarity(sentences.get(i), main_title_sentence) * MAIN_TITLE_WEIGHT;
			// *********************************************************
			title_sim.put(i, similarity_title);
			sub_title_sim.put(i, similarity_sub_title);
			main_title_sim.put(i, similarity_main_title);
		}
		for (int i = 0; i < sentences.size(); i++) {
			for (int j = i + 1; j < sentences.size(); j++) {
				double similarity = similarity(sentences.get(i),
						sentences.get(j)) + 1;
				// Each pair's shared score is similarity + 1, so even unrelated sentences stay
				// linked; pairs with the first sentence are scaled by 1.2, e.g. similarity 0.5
				// gives (0.5 + 1) * 1.2 = 1.8.
				if (i == 0) {
					similarity *= FIRST_SENTENCE_WEIGHT;
				}
				// Row i carries sentence i's title bonuses and row j carries sentence j's, so the
				// matrix is not symmetric.
				matrix.set(i, j, similarity + title_sim.get(i) + sub_title_sim.get(i) + main_title_sim.get(i));
				matrix.set(j, i, similarity + title_sim.get(j) + sub_title_sim.get(j) + main_title_sim.get(j));
			}
		}
		return matrix;
	}

	/**
	 * 中文分词
	 * 
	 * @param sentence
	 */
	public void segmentSentence(Sentence sentence) {
		List<String> terms = new ArrayList<String>();
		TokenStream ts = null;
		try {
			// Each token is replaced by WordSynonymEngine's root term before it is stored.
			ts = new DefaultChineseAnalyzer(true).tokenStream("content", new StringReader(sentence.toString()));
			CharTermAttribute term = ts.addAttribute(CharTermAttribute.class);
			// Lucene's TokenStream contract needs reset before incrementToken and end before
			// close.
			ts.reset();
			while (ts.incrementToken()) {
				terms.add(WordSynonymEngine.getInstance().getRootTerm(term.toString().trim()));
			}
			ts.end();
			ts.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		((SentenceWrapper) sentence).setTerms(terms);
	}

	/**
	 * 标准化句子矩阵
	 * 
	 * @param similarity
	 */
	protected void normalize(SimpleMatrix similarity) {
		SimpleMatrix one = new SimpleMatrix(similarity.numCols(),
				similarity.numRows());
		one.set(1.0); // 全1矩阵

		SimpleMatrix sum = similarity.mult(one); // 句子相似总和

		CommonOps.elementDiv(similarity.getMatrix(), sum.getMatrix());
		CommonOps.transpose(similarity.getMatrix());
	}

	/**
	 * 根据词频计算句子之间的相似度
	 * 
	 * @param sentence1
	 * @param sentence2
	 * @return
	 */
	protected double similarity(Sentence sentence1, Sentence sentence2) {
		List<String> tokens1 = ((SentenceWrapper) sentence1).getTerms();
		List<String> tokens2 = ((SentenceWrapper) sentence2).getTerms();
		// An empty term list on either side scores 0 before any logarithm is taken.
		if (tokens1.size() == 0 || tokens2.size() == 0) {
			return 0;
		}

		int count = 0;
		int count1 = 0;
		int count2 = 0;
		// count1 sums the weights of sentence1's terms. count2 adds sentence2's weights once per
		// term of sentence1, so it equals the size of tokens1 times their sum. count adds a weight
		// for every matching pair, so repeated terms count more than once. For example, [a, b] vs
		// [b, c] with every weight 100 gives count 100, count1 200, count2 400, and 100 / (ln 200
		// + ln 400) ≈ 8.86.
		for (String first : tokens1) {
			count1 += getTermWeight(first.toLowerCase());
			for (String second : tokens2) {
				count2 += getTermWeight(second.toLowerCase());
				if (first.equalsIgnoreCase(second)) {
					// 取词汇的权重
					count += getTermWeight(first.toLowerCase());
				}
			}
		}
		// 共有词权重除以两句词权重对数之和
		return count / (Math.log(count1) + Math.log(count2));
	}

	/*
	 * 文中词汇权重计算：1、专业术语与自定义分词按各自权重调整 2、词性以n开头的词增加其权重，其他词性减少其权重
	 * 3、结合idf，进一步处理
	 */
	public int getTermWeight(String key) {

		// Each step truncates to int, so a term with a non-"n" attribute and no other boost goes
		// from 1 to 0 and ends at 0 whatever its IDF.
		int weight = 1; // 设置词汇的默认权重为1

		if (profData.isProfessionalTerm(key)) {
			weight = weight * PROF_TERM_WEIGHT; // 专业术语权重
		}
		
		// Terms passing this second dictionary check are multiplied by 10; the professional-term
		// factor above is 1 and leaves the weight unchanged.
		if(profData.isFenvozaTerm(key)){
			weight = weight * FENVOZA_TERM_WEIGHT;
		}
		
		// 根据词汇的词性进行相应的调整
		if (profData.isAttributedTerm(key)) {
			if (profData.getAttr(key).startsWith("n")) {
				// Attributes beginning with "n" raise the weight by a tenth, e.g. 10 becomes 11,
				// while 1 stays 1 after truncation.
				weight = (int) (weight * 1.1);
			} else {
				weight = (int) (weight * 0.9);
			}
		}

		// tf*idf 预处理
		weight = (int) (weight * (profData.getContentIDF(key) * 100));

		// The last step scaled the weight by content IDF times 100, e.g. 11 with IDF 0.5 becomes
		// 550.
		return weight;
	}

	/**
	 * Wraps every detected sentence in SentenceWrapper so that terms and scores can be attached;
	 * the casts elsewhere depend on this.
	 */
	private List<Sentence> toList(Iterator<Sentence> sentences) {
		List<Sentence> list = new ArrayList<Sentence>();
		while (sentences.hasNext()) {
			list.add(new SentenceWrapper(sentences.next()));
		}
		return list;
	}

	/*
	 * 过滤PUNCTUATION
	 */
	private String removePunctuation(String str) {
		// Replaces sentence-ending marks, question and exclamation marks, quotes and colons, in
		// ASCII and full-width forms, with spaces.
		String pattern = "。|。|？|\\?|？|!|！|！|\"|“|＂|\"|＂|”|:|：|:";
		return str.replaceAll(pattern, " ");
	}

	public void setProfData(ProfData profData) {
		this.profData = profData;
	}

	public ProfData getProfData() {
		return profData;
	}
}
