/*
 * Holds the paths of the segmentation dictionary files under the web context, and a lazily loaded
 * synonym table. loadSynWordsDic reads the synonym file once and maps each word on a line to that
 * whole line. Any member of a synonym group therefore retrieves the same group. getSynWords
 * returns null until loading has run. The clear methods drop cached maps by nulling them; of these
 * maps, only the synonym map is loaded in this class.
 */
package com.fenvoza.search.code;

import com.fenvoza.framework.Config;
import com.fenvoza.framework.utility.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class DicWord {
	/**
	 * All dictionary paths are built from the context real path at class initialisation.
	 */
	final public static String DIC_PATH = Config.getContextRealPath()
			+ "WEB-INF/plugins/required/com.fenvoza.search/dic/";
	final public static String MAIN_DIC = DIC_PATH + "t-base.dic";
	final public static String GENERAL_DIC = DIC_PATH + "t-general-keywords.dic";
	final public static String SYN_DIC = DIC_PATH + "t-general-syn.dic";
	final public static String COMPILED_DIC = DIC_PATH + ".compiled";
	final public static String STOP_CHARACTOR_DIC = DIC_PATH + "x-noise-charactor.dic";
	final public static String STOP_WORD_DIC = DIC_PATH + "x-noise-word.dic";
	
	final public static String CHINESPELLING_DIC = Config.getContextRealPath()
			+ "WEB-INF/plugins/required/com.fenvoza.search/nlp/chineseSpelling.txt";

	final public static String ADDITIONAL_DIC_PREFIX = "additional-";
	private static Map<String, String> generalWords = null;
	private static Map<String, String> synWords = null;
	private static Map<String, String> stopCharactors = null;
	private static Map<String, String> stopWords = null;

	public static Map<String, String> getSynWords(){
		return synWords;
	}
	
	public static synchronized void loadSynWordsDic() {
		// The map is created before the file check, so a missing file leaves an empty non-null
		// map. Later calls then return early until clearSynDicMap resets it.
		if(synWords!=null){
			return;
		}
		synWords = new HashMap<String, String>();
		File synfile = new File(SYN_DIC);
		if (!synfile.exists()) {
			LogUtil.error(SYN_DIC + " not exist!");
			return;
		}
		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		try {
			fis = new FileInputStream(synfile);
			isr = new InputStreamReader(fis, "UTF-8");
			br = new BufferedReader(isr, 512);
			String line = null;
			while ((line = br.readLine()) != null) {
				// For example, "car##auto##vehicle" yields three trimmed keys, each mapped to the
				// untrimmed full line. Lines without "##" are skipped. A word on several lines
				// keeps the last line read.
				String[] words = line.split("##");
				if(words.length<2){
					continue;
				}
				for (String word : words) {
					synWords.put(word.trim(), line);
				}
			}
		} catch (FileNotFoundException e) {
			LogUtil.error("Synonym Words Dic loading exception.");
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			LogUtil.error("Synonym Words Dic loading exception.");
			e.printStackTrace();
		} catch (IOException e) {
			LogUtil.error("Synonym Words Dic loading exception.");
			e.printStackTrace();
		} finally {
			// Closes the reader chain from outermost to innermost, ignoring close errors.
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}
	
	/**
	 * Only nulls the reference; the next load rebuilds from file.
	 */
	public static void clearGeneralDicMap(){
		if (generalWords != null)
			generalWords = null;
	}
	
	public static void clearSynDicMap(){
		if (synWords != null)
			synWords = null;
	}
	
	public static void clearStopCharactorDicMap(){
		if (stopCharactors != null)
			stopCharactors = null;
	}
	
	public static void clearStopWordDicMap(){
		if (stopWords != null)
			stopWords = null;
	}
}
