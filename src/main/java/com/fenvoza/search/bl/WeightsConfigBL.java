/*
 * Builds and serves an in-memory cache of search field weights read from the ZSWeightsConfig
 * table. reload gathers every field name from all registered index types through getDocumentField.
 * For each of three weight types (field, balance, distance), it maps each field name to its
 * enabled configured weight, or to the default 1.0 when no row exists. getFieidWeights reads this
 * shared static cache, runs reload on first use, and falls back to the default when the type or
 * field is absent.
 */
package com.fenvoza.search.bl;

import com.fenvoza.framework.collection.CaseIgnoreMapx;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.utility.LogUtil;
import com.fenvoza.search.IIndexType;
import com.fenvoza.search.code.WeightsConfigType;
import com.fenvoza.search.service.SearchService;

import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.document.Field;

/**
 * 字段权值配置Bl
 * 
 */
public class WeightsConfigBL {

	/**
	 * Keyed by a WeightsConfigType code; each value maps a field name to its weight. Null until
	 * the first reload.
	 */
	public static Mapx<String, Mapx<String, Float>> weightsConfigCache;
	
	public final static float defaultBoosts = 1.0f;

	/**
	 * 重载配置
	 */
	public static synchronized void reload() {
		// Clearing keeps the same map instance, so any code already holding this reference sees
		// the rebuilt entries.
		if (weightsConfigCache != null) {
			weightsConfigCache.clear();
		} else {
			weightsConfigCache = new Mapx<String, Mapx<String, Float>>();
		}

		List<String> list = getDocumentField();
		/* 字段权值*/
		Mapx<String, Float> fieldWeightsConfig = new CaseIgnoreMapx<Float>();
		// Only enabled rows are read, keyed by the lowercase column names. A SubType that matches
		// no index field name gets no entry.
		Q q = new Q("select SubType,Weights from ZSWeightsConfig where Type=? and Enabled=?", new Object[] { WeightsConfigType.FieldWeightsConfig,"Y" });
		Mapx<String, Object> fieldWeightsMap = q.fetch().toMapx("subtype", "weights");
		// For example, a field "title" with a row of 2.5 is stored as 2.5, while "content" with no
		// row gets 1.0. A field name repeated across index types is simply written again.
		for (String fieldname : list) {
			if(fieldWeightsMap.containsKey(fieldname)) {
				fieldWeightsConfig.put(fieldname, fieldWeightsMap.getFloat(fieldname));
			} else {
				fieldWeightsConfig.put(fieldname, defaultBoosts);
			}
		}
		weightsConfigCache.put(WeightsConfigType.FieldWeightsConfig, fieldWeightsConfig);
		
		/* 均衡权值*/
		Mapx<String, Float> blanceWeightsConfig = new CaseIgnoreMapx<Float>();
		// Same pattern as the field weights, for the balance type.
		q = new Q("select SubType,Weights from ZSWeightsConfig where Type=? and Enabled=?", new Object[] { WeightsConfigType.BlanceWeightsConfig,"Y" });
		Mapx<String, Object> blanceWeightsMap = q.fetch().toMapx("subtype", "weights");
		for (String fieldname : list) {
			if(blanceWeightsMap.containsKey(fieldname)) {
				blanceWeightsConfig.put(fieldname, blanceWeightsMap.getFloat(fieldname));
			} else {
				blanceWeightsConfig.put(fieldname, defaultBoosts);
			}
		}
		weightsConfigCache.put(WeightsConfigType.BlanceWeightsConfig, blanceWeightsConfig);
		
		/* 距离权值 */
		Mapx<String, Float> distanceWeightsConfig = new CaseIgnoreMapx<Float>();
		// Same pattern again, for the distance type.
		q = new Q("select SubType,Weights from ZSWeightsConfig where Type=? and Enabled=?", new Object[] { WeightsConfigType.DistanceWeightsConfig,"Y" });
		Mapx<String, Object> distanceWeightsMap = q.fetch().toMapx("subtype", "weights");
		for (String fieldname : list) {
			if(distanceWeightsMap.containsKey(fieldname)) {
				distanceWeightsConfig.put(fieldname, distanceWeightsMap.getFloat(fieldname));
			} else {
				distanceWeightsConfig.put(fieldname, defaultBoosts);
			}
		}
		weightsConfigCache.put(WeightsConfigType.DistanceWeightsConfig, distanceWeightsConfig);
	}
	
	public static List<String> getDocumentField() {
		// Concatenates the Lucene field names of every index type, so the list may hold
		// duplicates.
		List<IIndexType> list = SearchService.getInstance().getAll();
		ArrayList<String> fieldnames = new ArrayList<String>();
		for (IIndexType indexType : list) {
			List<Field> fields = indexType.getFields();
			for (Field field : fields) {
				fieldnames.add(field.name());
			}
		}
		return fieldnames;
	}

	/**
	 * 依据类型和字段名获取相应的字段权值
	 * 
	 * @param type 
	 * 			WeightsConfigType 中定义的类型
	 * @param field
	 * 			字段名称
	 * @return 字段权值，未配置时返回默认权值
	 */
	public static float getFieidWeights(String type, String field) {
		// Lazy load on first lookup; a later reload call rebuilds the cache.
		if(weightsConfigCache == null) {
			reload();
		}
		Mapx<String, Float> weightsConfig = weightsConfigCache.get(type);
		if(weightsConfig != null) {
			Float weight = weightsConfig.get(field);
			if(weight != null) {
				return weight.floatValue();
			}
		}
		// Reached for an unknown type or field. For example, type "4" is never loaded by reload,
		// so every lookup with it logs and returns 1.0.
		LogUtil.info("field not found :" + field + " type is :" + type);
		return defaultBoosts;
	}
}
