package com.fenvoza.search.keywords.cfg;

import java.util.List;

/**
 * 配置接口，实现这个接口以设置主词典和扩展词典
 * 
 *
 */
public interface Configuration {
	
	/**
	 * 返回主词典路径
	 * @return String 主词典路径
	 */
	public String getMainDictionary();
	
	/**
	 * 返回扩展词典配置列表
	 * @return List 扩展词典配置列表
	 */
	public List<String> getExtDictionarys();
	
}
