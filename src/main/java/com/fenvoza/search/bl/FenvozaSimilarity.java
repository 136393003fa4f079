package com.fenvoza.search.bl;

import org.apache.lucene.search.DefaultSimilarity;

/**
 * 搜索使用的相似度，沿用Lucene默认算法
 */
public class FenvozaSimilarity extends DefaultSimilarity {
}
