/*
 * Holds the keyword dictionaries as a lazily created singleton: the constructor loads the
 * configured extension and main dictionaries into lowercased term sets, a word-attribute file into
 * a map, and title and content IDF tables from the app data "idf/" directory. The lookup methods
 * lowercase the query term before checking these collections. An IDF map is null when its file is
 * missing, and the IDF getters then return 1.0.
 */
package com.fenvoza.search.keywords.data;

import com.fenvoza.framework.Config;
import com.fenvoza.framework.utility.LogUtil;
import com.fenvoza.platform.config.AppDataPath;
import com.fenvoza.search.code.DicWord;
import com.fenvoza.search.keywords.cfg.Configuration;
import com.fenvoza.search.keywords.cfg.DefaultConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 本地专业词库，专业词对应的词性，词的IDF值，数据加载类
 * 
 *
 */
public class ProfData {
	
	//配置类
	private Configuration cfg;
	//专业词汇集合
	public Set<String> professional_term_set;
	//知微词库集合
	public Set<String> fenvoza_term_set;
	//指定词汇的词性
	public Map<String, String> map_word_attr;
	//索引词在标题域的IDF值
	public Map<String, Double> map_title_idf;	
	//索引词在内容域的IDF值
	public Map<String, Double> map_content_idf;
	
	//总体的集合
	public Set<String> term_set;
	
	//总体词条数量
	public int global_term_count;
	
	
	//统计词频的文件路径
	public String idfPath = null;
	
	/**
	 * Lazy singleton, created under the class lock. The dictionaries are loaded once, when the
	 * instance is first created.
	 */
	private static ProfData profData;
	
	/**
	 * Loading runs inside the constructor, so the first caller pays for reading all files, and the
	 * lock keeps a second thread from building another instance.
	 */
	public static synchronized ProfData getInstance(){
		if(profData == null){
			profData = new ProfData();
		}
		return profData;
	}
	
	/**
	 * The collections must exist before init(), which only adds to them.
	 */
	private ProfData(){
		cfg = DefaultConfig.getInstance();
		fenvoza_term_set = new HashSet<String>();
		professional_term_set = new HashSet<String>();
		map_word_attr = new HashMap<String, String>();
		map_title_idf = new HashMap<String, Double>();
		map_content_idf = new HashMap<String, Double>();
		term_set = new HashSet<String>();
		global_term_count = 0;
		init();
	}
	
	/**
	 * 加载词典，词性配置文件，IDF文件
	 */
	public void init() {
		// init() is public; a second call adds to the existing sets again and keeps increasing
		// global_term_count, while the IDF maps are replaced.
		idfPath = AppDataPath.getValue()+"idf/";
		this.loadDicts();
		this.loadWordAttrFile();
		// The result may be null when the IDF file does not exist.
		map_title_idf = loadIdfFiles(true);
		map_content_idf = loadIdfFiles(false);
	}
	
	/**
	 * 判断词是否在已加载的词典中
	 * @param term 词
	 * @return 是：true 否：false
	 */
	public boolean isBasicTerm(String term){
		if(term == null){
			return false;
		}
		// Entries were stored lowercased, so the check ignores case; null gives false.
		return term_set.contains(term.toLowerCase());
	}
	
	/**
	 * 判断词是否在知微词库
	 * @param term 词
	 * @return 是：true 否：false
	 */
	public boolean isFenvozaTerm(String term){
		if(term == null){
			return false;
		}
		return fenvoza_term_set.contains(term.toLowerCase());
	}
	
	/**
	 * 判断词是否在专业词典
	 * @param term 词
	 * @return 是：true 否：false
	 */
	public boolean isProfessionalTerm(String term){
		if(term == null){
			return false;
		}
		return professional_term_set.contains(term.toLowerCase());
	}
	
	/**
	 * 判断是否是有词性的词
	 * @param term 词
	 * @return 是：true 否：false
	 */
	public boolean isAttributedTerm(String term){
		if(term == null){
			return false;
		}
		return map_word_attr.containsKey(term.toLowerCase());
	}
	
	/**
	 * 获取指定词的词性，只用来处理通用的固定搭配，如非常热等
	 * @param term 词
	 * @return 词性字符串，如a，n，nt，ns...（参见：词性标注内容），词性标注可查阅
	 */
	public String getAttr(String term){
		// Returns an empty string, never null, for a null or unknown term.
		if(term == null){
			return "";
		}
		if(map_word_attr.containsKey(term.toLowerCase())){
			return map_word_attr.get(term.toLowerCase());
		}
		return "";
	}
	
	/**
	 * 返回指定词的title 域 IDF值
	 */
	public double getTitleIDF(String term) {
		if(map_title_idf!=null && map_title_idf.containsKey(term.toLowerCase())){
			return map_title_idf.get(term.toLowerCase());
		}
		// The default 1.0 equals the computed IDF of a word that occurs in every document, since
		// ln((N+1)/(N+1))+1 = 1.
		return 1d;
	}
	
	/**
	 * 返回指定词的content 域 IDF值
	 */
	public double getContentIDF(String term) {
		if(map_content_idf!=null && map_content_idf.containsKey(term.toLowerCase())){
			return map_content_idf.get(term.toLowerCase());
		}
		return 1d;
	}
	
	/**
	 * 加载词典，以及指定目录下的所有专业词典
	 */
	private void loadDicts() {
		
		//加载扩展专业词典
		List<String> extDictFiles = cfg.getExtDictionarys();
		// The main dictionary is loaded last, after all extension files.
		extDictFiles.add(cfg.getMainDictionary());
		for(int i=0; i<extDictFiles.size(); i++){
			String cur_dic = extDictFiles.get(i);
			if(cur_dic != null){
				InputStream is = null;
				System.out.println("\u52a0\u8f7d\u8bcd\u5178\uff1a" + cur_dic);
				File file = new File(cur_dic);
				try {
					is = new FileInputStream(file);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
				// A missing dictionary is printed and skipped; the remaining files still load.
				if(is != null){					
					try {
						BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"), 512);
						String theWord = null;
						do {
							theWord = br.readLine();
							if(theWord!=null && !"".equals(theWord.trim())){
								String cur_word = theWord.trim().toLowerCase();
								// The set is chosen by path substring: "additional-" paths feed
								// the professional set, others containing GENERAL_DIC feed the
								// fenvoza set, and any other file, such as the main dictionary,
								// reaches only term_set.
								if(cur_dic.contains("additional-")){
									professional_term_set.add(cur_word);
								}else if(cur_dic.contains(DicWord.GENERAL_DIC)){
									fenvoza_term_set.add(cur_word);
								}
								term_set.add(cur_word);
								// Counts every nonblank line, repeats included, so it can exceed
								// term_set.size().
								global_term_count++;
							}
						} while (theWord != null);						
					} catch (IOException ioe) {
						System.err.println("Dictionary loading exception.");
						ioe.printStackTrace();					
					}finally{
						try {
							if(is != null){
								is.close();
								is = null;
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}				
			}
		}		
	}
	
	/**
	 * 加载词性标注文件
	 */
	private void loadWordAttrFile() {
		Config.setPluginContext(true);
		String wordAttrFile = Config.getContextRealPath() + "WEB-INF/plugins/required/com.fenvoza.search/word/word_attr.txt";
		if(wordAttrFile != null){
			InputStream is = null;
			System.out.println("\u52a0\u8f7d\u8bcd\u6027\u914d\u7f6e\u6587\u4ef6\uff1a" + wordAttrFile);
			File file = new File(wordAttrFile);
			try {
				is = new FileInputStream(file);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			// If the file cannot be opened, the map stays empty.
			if(is == null){
				LogUtil.error("Cannot open the file: " + wordAttrFile);
				return;
			}
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"), 512);
				String line = null;
				do {
					line = br.readLine();
					if(line!=null && !"".equals(line.trim())){
						// Splits on single spaces: "word n" gives attribute "n", extra tokens are
						// ignored, and "word  n" (two spaces) yields an empty attribute.
						String[] arr = line.split(" ");
						if(arr.length >= 2){
							// Stored lowercased, as the lookups lowercase the term.
							String cur_word = arr[0].trim().toLowerCase();
							String cur_attr = arr[1].trim();
							// A word listed again overwrites its earlier attribute.
							map_word_attr.put(cur_word, cur_attr);
						}							
					}
				} while (line != null);						
			} catch (IOException ioe) {
				System.err.println("Word Attribute File loading exception.");
				ioe.printStackTrace();					
			}finally{
				try {
					if(is != null){
						is.close();
						is = null;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 加载 IDF 文件
	 * @param is_title 是否是加载的标题域的TF统计，true 标题域，false 内容域
	 * @return 词-IDF 对
	 */
	private Map<String, Double> loadIdfFiles(boolean is_title) {
		Config.setPluginContext(true);
		String idfFile = idfPath + "title.idf";
		if(!is_title){
			idfFile = idfPath + "content.idf";
		}
		
		//rough check the idf files existence 
		File file = new File(idfFile);
		// A missing file gives null rather than an empty map; the getters treat null as "no data".
		if (!file.exists()) {
			return null;
		}
		
		Map<String, Double> map_idf = new HashMap<String, Double>();
		if(idfFile != null){
			InputStream is = null;
			System.out.println("\u52a0\u8f7dIDF\u6587\u4ef6\uff1a"+idfFile);
			
			try {
				is = new FileInputStream(file);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			if(is == null){
				LogUtil.error("Cannot open the file: " + idfFile);
				return null;
			}
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"), 512);
				// get the document num
				String line = br.readLine();
				// An empty file yields an empty map; a non-numeric first line throws
				// NumberFormatException, which is not caught here.
				if (line != null) {
					double doc_num = Double.parseDouble(line);
					
					// read word / document frequency pairs
					do {
						line = br.readLine();
						if(line!=null && !"".equals(line.trim())){
							// find() takes the first non-blank token followed by whitespace and
							// digits, so trailing text on the line is ignored.
							Matcher matcher = Pattern.compile("(\\S+)\\s+(\\d+)").matcher(line);
							if (matcher.find()) {
								String cur_word = matcher.group(1);
								Double cur_df = Double.parseDouble(matcher.group(2));
								// Smoothed IDF: with 99 documents and a document frequency of 9,
								// ln(100/10)+1 ≈ 3.30; a frequency of 0 gives ln(100)+1 ≈ 5.61. A
								// repeated word overwrites its earlier value.
								map_idf.put(cur_word, (Math.log((doc_num + 1)/(cur_df + 1)) + 1));
							}							
						}
					} while (line != null);	
				}
									
			} catch (IOException ioe) {
				System.err.println("Word Attribute File loading exception.");
				ioe.printStackTrace();					
			}finally{
				try {
					if(is != null){
						is.close();
						is = null;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return map_idf;
	}

}
