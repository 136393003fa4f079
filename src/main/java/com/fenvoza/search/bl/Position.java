package com.fenvoza.search.bl;

/**
 * 位置对象
 */
public class Position {

	public String Term = "";// 单个关键字
	public int Position = 0;// 关键字的位置
	/**
	 * This defaults to true and is set to false only when a query term does not reach the next
	 * term's offset.
	 */
	public boolean Connect = true;// 是否连接在一起
}
