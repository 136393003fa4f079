/*
 * Pins configured documents at fixed positions in the result list for a query term. init loads
 * ZSDocQueryConfig once into the static configMap, keyed by the trimmed query, with each value
 * mapping a position to a DataDBID; reload rebuilds the map only if it was already loaded. sort
 * fetches the map for the current query and removes pinned documents from the incoming results. It
 * then inserts each pinned document at its position, converting DataDBID to a Lucene doc ID
 * through CustomWeightsBL. When no configuration matches, the original array is returned
 * unchanged.
 */
package com.fenvoza.search.bl;

import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.utility.ObjectUtil;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.search.SearchParameters;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.Map;

import org.apache.lucene.search.ScoreDoc;

/**
 * 查询词与文档的位置映射配置类
 * 
 */
public class DocsQueryPositionBL {

	// 查询词为key，位置到DataDBID的映射为value
	public static Mapx<String, Mapx<Long,Long>> configMap;
	
	/**
	 * 数据变更时的重载
	 */
	public static synchronized void reload(){
		// If configMap was never loaded, nothing happens here; the next lookup loads it lazily.
		if(configMap != null){
			configMap = null;
			init();
		}
	}
	
	
	public static synchronized void init(){
		if(configMap == null){
			configMap = new Mapx<String, Mapx<Long,Long>>();
			DataTable dt = new Q("select DataDBID,Position,Query from ZSDocQueryConfig ").fetch();
			for(DataRow dr : dt){	
				// The query is trimmed to form the key, so "abc " and "abc" share one entry. A
				// repeated position for the same query keeps the last row read.
				if(!configMap.containsKey(dr.getString("Query").trim())){
					Mapx<Long, Long> PosIDMap = new Mapx<Long, Long>();
					configMap.put(dr.getString("Query").trim(), PosIDMap);
					PosIDMap.put(dr.getLong("Position"), dr.getLong("DataDBID"));
				}else{
					Mapx<Long, Long> PosIDMap = configMap.get(dr.getString("Query").trim());
					PosIDMap.put(dr.getLong("position"), dr.getLong("datadbid"));
				}				
			}			
		}
	}
	
	
	/**
	 * 根据查询词获取文档的位置
	 * @param sps
	 * @return docPosConfig,如果没有则为null
	 */
	public static synchronized Mapx<Long, Long> getDocsPositionConfigByQuery(SearchParameters sps) {
		init();
		// The lookup trims the term the same way the keys were trimmed. A null or empty term
		// returns null.
		if(StringUtil.isNotNull(sps.getCurrentQueryTerm()) && configMap.containsKey(sps.getCurrentQueryTerm().trim())){
			return configMap.get(sps.getCurrentQueryTerm().trim());
		}
		return null;
	}

	/**
	 * 获取配置后的结果排序
	 * @param scoreDocs 原有的查询结果
	 * @return 新的查询结果
	 */
	public static ScoreDoc[] sort(final SearchParameters sps, ScoreDoc[] scoreDocs) {
		
		ScoreDoc[] resultDocs = null;
		
		//查询词与数据的配置
		Mapx<Long, Long> PosIDMap = getDocsPositionConfigByQuery(sps);
		if(PosIDMap!=null){
			// Entries are compared by position alone, in ascending order.
			ObjectUtil.sort(PosIDMap, new Comparator<Map.Entry<Long, Long>>() {
				@Override
				public int compare(Map.Entry<Long, Long> e1, Map.Entry<Long, Long> e2) {
					//按位置排序
					return e1.getKey().compareTo(e2.getKey());
				}
			});
		}
		
		//全部数据的DataDBID和DocID对应关系
		Mapx<Long, Long> dataID2DocIDMap = CustomWeightsBL.getDataDBIDDocidMap();
		
		//有配置的情况
		if(PosIDMap != null ){
			LinkedList<ScoreDoc> list = new LinkedList<ScoreDoc>();
			// The first pass drops every result whose doc is a pinned document, so no pinned
			// document is listed twice. Each result is checked against every configured position.
			for(ScoreDoc d :scoreDocs){
				boolean flag = false;
				for(long pos  : PosIDMap.keySet()){
					Long docID = dataID2DocIDMap.get(PosIDMap.get(pos));
					if(docID != null && docID == d.doc){
						flag = true;
						break;
					}
				}
				if(!flag){
					list.add(d);
				}
			}
			
			// Example: results scored [5, 4, 3] and a pin at position 2 give [5, 4.01, 4, 3]. A
			// later pin at position 10 then goes last with 2.99.
			for(long pos : PosIDMap.keySet()){
				Long docID = dataID2DocIDMap.get(PosIDMap.get(pos));
				// Positions are 1-based; a pinned document takes the slot at pos and a score 0.01
				// above the document it displaces. A document that is not in the index is skipped.
				if(docID == null){
					continue;
				}
				if(pos-1 < list.size() && pos-1 >= 0){
					ScoreDoc d = new ScoreDoc(docID.intValue(), list.get((int) (pos-1)).score + 0.01f);
					list.add((int) (pos-1), d);
				}else{
					// A position outside the list goes at the end, scored 0.01 below the last
					// entry, or 0 in an empty list.
					ScoreDoc d = new ScoreDoc(docID.intValue(), list.isEmpty() ? 0f : list.get(list.size()-1).score - 0.01f);
					list.add(d);
				}
			}
			
			//java的list转换成ScoreDoc[]
			resultDocs = new ScoreDoc[list.size()];
			for(int i=0;i<list.size();i++){
				resultDocs[i] = list.get(i);
			}
		}
		
		if(resultDocs == null){
			resultDocs = scoreDocs;
		}
		
		return resultDocs;
	}

}
