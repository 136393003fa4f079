package com.fenvoza.search;

import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.extend.IExtendItem;

import java.util.Date;
import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;

/**
 * 索引类型项的实现
 */
public interface IIndexType extends IExtendItem
{
	/**
	 * 获取本索引类型对应的各字段
	 * 
	 * @return List
	 */
	public List<Field> getFields();

	/**
	 * 获取增量索引 - 修改的数据总量
	 * 
	 * @param checkDate Date
	 * @param params Mapx
	 * @return int
	 */
	public int getModifiedTotal(Date checkDate, Mapx<String, Object> params);

	/**
	 * 获取增量索引 - 修改的数据，返回Document的List，其中必须包括ID属性与CheckField属性的Field
	 * 
	 * @param checkDate Date
	 * @param params Mapx
	 * @param start int
	 * @param limit int
	 * @return List
	 */
	public List<Document> getModifiedDocuments(Date checkDate, Mapx<String, Object> params, int start, int limit);

	/**
	 * 获取增量索引 - 被删除的数据的总量，请注意，此处是已经被删除的数据的总数，而返回的是数据对应的ID值
	 * 
	 * @param checkDate Date
	 * @param params Mapx
	 * @return int
	 */
	public int getDeletedTotal(Date checkDate, Mapx<String, Object> params);

	/**
	 * 获取增量索引 - 被删除的数据，返回ID的List
	 * 
	 * @param checkDate Date
	 * @param params Mapx
	 * @param start int
	 * @param limit int
	 * @return List
	 */
	public List<Long> getDeletedIDs(Date checkDate, Mapx<String, Object> params, int start, int limit);
}
