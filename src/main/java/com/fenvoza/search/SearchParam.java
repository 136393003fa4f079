/*
 * Holds one condition of a deprecated search request. The condition is a field key and value read
 * according to a SearchType, a prebuilt Lucene Query, or a SortField, together with the clause
 * occurrence that joins it to the other conditions. Each constructor fills one of these slots and
 * sets searchType where the argument implies it. All other fields are plain mutable state, read
 * back through getters.
 */
package com.fenvoza.search;

import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.SortField;

/**
 * 查询对象数据封装类说明：
 * 
 * key：索引字段名
 * 
 * value：索引关键字
 * 
 * searchType：查询类型，目前有Fulltext, Sort, LeftLike, RightLike, Like,
 * DateRange, Range, Equal, Query
 * 
 * sortType：排序字段
 * 
 * rangeValue：此属性只用于指定范围的Range查询
 * 
 * query是否必选
 */
@Deprecated
public class SearchParam
{
	/**
	 * 查询类型： Fulltext=全文查询(分词)；FulltextAnd=全文查询(分词)且它们的关系是AND；Sort=排序
	 * LeftLike=左Like查询,查询的符合条件的结果为字段值左侧要么与输入字符串完全一致，要么与输入字符串的左端1个或者多个字符相同；RightLike=右Like查询,
	 * 查询的符合条件的结果为字段值右侧要么与输入字符串完全一致，要么与输入字符串的右端1个或者多个字符相同；Like=like查询,
	 * 查询的结果为字段值的左右侧与输入字符串的字符中间相符 DateRange=时间范围查询； Range=范围查询，目前只处理字符型数据的范围查询；
	 * Equal=精确查询；Query=Query语句查询；PageSize=查询条数；PageIndex=查询起始位置
	 */
	public enum SearchType {
		Fulltext, FulltextAnd, Sort, SortField, LeftLike, RightLike, Like, DateRange, Range, Equal, NotEqual, Query, PageSize, PageIndex
	}

	private SearchType searchType;

	private String key;

	private String value;

	private int sortType = 3;

	/**
	 * Descending order is the default, and only setDescFlag changes it.
	 */
	private boolean descFlag = true;

	/**
	 * Clauses default to SHOULD, so a parameter built without an Occur is optional when combined
	 * with others.
	 */
	private BooleanClause.Occur occur = Occur.SHOULD;

	private Query query;

	private String rangeValue;

	private SortField sortField;

	public SearchParam(String key, String value, SearchType searchType)
	{
		this.key = key;
		this.value = value;
		this.searchType = searchType;

	}

	public SearchParam(String key, String value, SearchType searchType, Occur occur)
	{
		this.key = key;
		this.value = value;
		this.searchType = searchType;
		this.occur = occur;
	}

	public SearchParam(String key, String value, SearchType searchType, int sortType)
	{
		this.key = key;
		this.value = value;
		this.searchType = searchType;
		this.sortType = sortType;
	}

	/**
	 * Wraps a ready-made Query with searchType forced to Query, leaving key and value null, so the
	 * condition lives in getQuery.
	 */
	public SearchParam(Query query, Occur occur)
	{
		this.query = query;
		this.occur = occur;
		this.searchType = SearchType.Query;
	}

	/**
	 * Pairs value with rangeValue for range-style searches; the caller still picks the searchType.
	 */
	public SearchParam(String key, String value, String rangeValue, SearchType searchType)
	{
		this.key = key;
		this.value = value;
		this.rangeValue = rangeValue;
		this.searchType = searchType;
	}

	public SearchParam(String key, String value, String rangeValue, SearchType searchType, int sortType, Query query, boolean isMust)
	{
		this.key = key;
		this.value = value;
		this.searchType = searchType;
	}

	/**
	 * Sort-only parameter: key and value stay null and searchType becomes SortField, which is
	 * separate from the key-based Sort type.
	 */
	public SearchParam(SortField sortField)
	{
		this.setSortField(sortField);
		this.searchType = SearchType.SortField;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public String getValue()
	{
		return this.value;
	}

	public void setSearchType(SearchType searchType)
	{
		this.searchType = searchType;
	}

	public SearchType getSearchType()
	{
		return this.searchType;
	}

	public void setKey(String key)
	{
		this.key = key;
	}

	public String getKey()
	{
		return this.key;
	}

	public void setSortType(int sortType)
	{
		this.sortType = sortType;
	}

	public int getSortType()
	{
		return this.sortType;
	}

	public void setOccur(Occur occur)
	{
		this.occur = occur;
	}

	public Occur getOccur()
	{
		return this.occur;
	}

	public void setRangeValue(String rangeValue)
	{
		this.rangeValue = rangeValue;
	}

	public String getRangeValue()
	{
		return this.rangeValue;
	}

	public void setQuery(Query query)
	{
		this.query = query;
	}

	public Query getQuery()
	{
		return this.query;
	}

	public void setDescFlag(boolean descFlag)
	{
		this.descFlag = descFlag;
	}

	public boolean isDescFlag()
	{
		return descFlag;
	}

	public void setSortField(SortField sortField)
	{
		this.sortField = sortField;
	}

	public SortField getSortField()
	{
		return sortField;
	}
}
