/*
 * Builds the dictionary configuration: the extension list is the general dictionary plus every
 * file in DicWord.DIC_PATH whose name starts with "additional-", kept as one ';'-joined string and
 * split back into trimmed paths on request. The main dictionary is returned separately.
 */
package com.fenvoza.search.keywords.cfg;

import com.fenvoza.search.code.DicWord;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * 默认配置类
 * 
 *
 */
public class DefaultConfig implements Configuration{
	/**
	 * Static, so every new instance rebuilds and overwrites it.
	 */
	private static String EXT_DICT = "";

	public static Configuration getInstance(){
		return new DefaultConfig();
	}
	private DefaultConfig(){
		EXT_DICT = DicWord.GENERAL_DIC;
		File dir = new File(DicWord.DIC_PATH);
		if (dir.isDirectory()) {
			File[] dics = dir.listFiles(new FileFilter() {
				public boolean accept(File file) {
					if (file.getName().startsWith("additional-")) {
						return true;
					} else {
						return false;
					}
				}
			});
			for (File dic : dics) {
				// The path is concatenated directly, so DIC_PATH must end with a separator; the
				// general dictionary plus "additional-a.txt" gives two entries after splitting,
				// and the empty pieces are dropped.
				EXT_DICT += (";" + DicWord.DIC_PATH + dic.getName()) + ";";
			}
		}
	}

	public List<String> getExtDictionarys() {
		// A fresh mutable list each call, so callers may append to it.
		List<String> extDictFiles = new ArrayList<String>(2);
		String extDictCfg = EXT_DICT;
		if(extDictCfg != null){
			//使用;分割多个扩展字典配置
			String[] filePaths = extDictCfg.split(";");
			if(filePaths != null){
				for(String filePath : filePaths){
					if(filePath != null && !"".equals(filePath.trim())){
						extDictFiles.add(filePath.trim());
					}
				}				
			}
		}
		return extDictFiles;
	}


	@Override
	public String getMainDictionary() {
		return DicWord.MAIN_DIC;
	}

}
