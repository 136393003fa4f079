/*
 * Works out a custom boost for each document from a Lucene index on disk and the ZSWeightsConfig
 * table. createIndexData writes each live index document's configured field values to a cache
 * file. loadIndexData reads that file into maps keyed by document number and by data ID, and
 * loadCustomWeightsMap gathers the enabled per-value weights. getCustomBoostsByDocID combines
 * both. All state is static and loaded lazily only while null, and every public method is
 * synchronized on the class.
 */
package com.fenvoza.search.bl;

import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.utility.FileUtil;
import com.fenvoza.framework.utility.LogUtil;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.platform.config.AppDataPath;
import com.fenvoza.search.code.WeightsConfigType;
import com.fenvoza.search.util.IndexData;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

public class CustomWeightsBL
{
	public static final String SPLT = "@@";

	public static final int PAGE_SIZE = 10000;

	/**
	 * Both paths are fixed at class initialization; indexPath is the Lucene directory that is
	 * read, and indexBeanPath holds the index.data cache file.
	 */
	public static String indexPath = AppDataPath.getValue() + "index/";

	public static String indexBeanPath = AppDataPath.getValue() + "cachedata" + "/";

	public static ArrayList<String> fieldlist; // 各字段有序列表

	public static Mapx<String, IndexData> indexDataMap;

	public static Mapx<Long, Long> dataidDocidMap;

	/**
	 * Keyed by subtype + "_" + field name, each entry maps a field value to its weight string.
	 */
	public static Mapx<String, Mapx<String, String>> customWeightsMap;

	/**
	 * The row order of this query fixes the column order of index.data, so the same list must be
	 * in place when the file is written and when it is read.
	 */
	public static synchronized List<String> getFieldList()
	{
		if (fieldlist == null)
		{
			fieldlist = new ArrayList<String>();
			Q query = new Q("select distinct Name from ZSWeightsConfig where Type=?", new Object[]
			{ WeightsConfigType.CustomWeightsConfig });
			DataTable dt = query.fetch();
			for (DataRow dr : dt)
			{
				fieldlist.add(dr.getString("name"));
			}
		}
		return fieldlist;
	}

	/**
	 * Nulling the maps makes the next loader or getter reread index.data, because loading runs
	 * only while indexDataMap is null.
	 */
	public static synchronized void clear()
	{
		if (indexDataMap != null)
		{
			indexDataMap = null;
		}

		if (dataidDocidMap != null)
		{
			dataidDocidMap = null;
		}
	}

	public synchronized static void refresh()
	{
		// fieldlist and customWeightsMap are nulled first because their loaders only act when
		// null; the index maps are reset by clear() at the end of createIndexData.
		CustomWeightsBL.fieldlist = null;

		// 重新创建索引数据对象文件（缓存数据文件）
		CustomWeightsBL.createIndexData();

		// 重新加索引数据对象文件
		CustomWeightsBL.loadIndexData();

		CustomWeightsBL.customWeightsMap = null;

		// 重新加权重配置
		CustomWeightsBL.loadCustomWeightsMap();
	}

	public synchronized static void createIndexData()
	{

		IndexReader reader = null;
		Directory dir = null;

		FileOutputStream out = null;
		BufferedOutputStream bos = null;
		PrintStream printStream = null;

		CustomWeightsBL.getFieldList();

		try
		{
			dir = FSDirectory.open(new File(indexPath));
			reader = IndexReader.open(dir);

			// maxDoc also counts deleted slots, hence the isDeleted check on each number.
			int maxDoc = reader.maxDoc();

			String filename_index_data = indexBeanPath + "index.data";
			if (!new File(indexBeanPath).exists())
			{
				new File(indexBeanPath).mkdir();
			}
			out = new FileOutputStream(filename_index_data);
			bos = new BufferedOutputStream(out, 10000000);

			printStream = new PrintStream(bos, true, "UTF-8");
			StringBuffer sb = new StringBuffer();
			// 每行格式：文档号@@ID@@各字段值
			for (int i = 0; i < maxDoc; i++)
			{
				// 已删除的文档不写入
				if (reader.isDeleted(i))
				{
					continue;
				}
				for (String fieldname : fieldlist)
				{
					sb.append(SPLT + reader.document(i).get(fieldname));
				}

				// Example: doc 5, ID 100, fields [Author, Source] with Tom and no value gives
				// 5@@100@@Tom@@null, since concatenating a null get result yields the text null.
				printStream.println(i + SPLT + reader.document(i).get("ID") + sb.toString());
				
				// Emptying the buffer keeps one document's values out of the next line.
				sb.delete(0, sb.length());
			}
		}
		catch (CorruptIndexException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Cleanup also runs after a failed read and ends with clear(); an IOException while
			// closing skips the steps after it, including clear().
			try
			{
				if (bos != null)
				{
					bos.flush();
					bos.close();
				}

				if (printStream != null)
					printStream.close();

				if (out != null)
					out.close();

				if (reader != null)
					reader.close();

				if (dir != null)
					dir.close();

				// 释放缓存数据
				clear();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	public synchronized static void loadIndexData()
	{
		CustomWeightsBL.getFieldList();
		// The maps are created before the file check, so a missing or unopenable file leaves them
		// empty rather than null, and nothing reloads until clear() runs.
		if (indexDataMap == null)
		{
			indexDataMap = new Mapx<String, IndexData>();
			dataidDocidMap = new Mapx<Long, Long>();

			String indexDataFile = indexBeanPath + "index.data";
			if (indexDataFile != null && FileUtil.exists(indexDataFile))
			{
				InputStream is = null;
				LogUtil.info("加载index.data文件：" + indexDataFile);

				File file = new File(indexDataFile);
				try
				{
					is = new FileInputStream(file);
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
				if (is == null)
				{
					LogUtil.error("Cannot open the file: " + indexDataFile);
					return;
				}

				try
				{
					BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"), 512);

					String line = null;
					IndexData indexdata = null;
					while ((line = br.readLine()) != null)
					{
						// The split stops at the fieldlist's column count, so a value that contains
						// "@@" stays in the last column and never overruns fieldlist.
						String[] values = line.split(SPLT, fieldlist.size() + 2);
						indexdata = new IndexData();
						indexdata.setDocid(values[0]);
						indexdata.setDatadbid(values[1]);
						for (int i = 2; i < values.length; i++)
						{
							// Column i belongs to field i - 2, so a short line just yields fewer
							// attributes.
							indexdata.getCustom_attributes().put(fieldlist.get(i - 2), values[i]);
						}

						// add to cache
						indexDataMap.put(values[0], indexdata);
						// 数据ID对应Lucene文档号
						dataidDocidMap.put(Long.parseLong(indexdata.getDatadbid()), Long.parseLong(indexdata.getDocid()));
					}

				}
				catch (IOException ioe)
				{
					System.err.println("Index Data File loading exception.");
					ioe.printStackTrace();
				}
				finally
				{
					try
					{
						if (is != null)
						{
							is.close();
							is = null;
						}
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}

		}
	}

	public static synchronized void loadCustomWeightsMap()
	{
		if (customWeightsMap == null)
		{
			customWeightsMap = new Mapx<String, Mapx<String, String>>();
			DataTable dt = new Q("select Name,Fieldvalue,Type,Subtype,Weights from ZSWeightsConfig where Type=? and Enabled=?",
					new Object[]
					{ WeightsConfigType.CustomWeightsConfig, "Y" }).fetch();
			for (DataRow dr : dt)
			{
				// For example, subtype 1 and name Author give key 1_Author. Rows sharing a key
				// fill one map, and a repeated field value keeps the last row's weight.
				String key = dr.getString("subtype") + "_" + dr.getString("name");
				if (customWeightsMap.containsKey(key))
				{
					customWeightsMap.get(key).put(dr.getString("fieldvalue"), dr.getString("weights"));
				}
				else
				{
					Mapx<String, String> subMap = new Mapx<String, String>();
					subMap.put(dr.getString("fieldvalue"), dr.getString("weights"));
					customWeightsMap.put(key, subMap);
				}
			}
		}
	}

	public static synchronized Mapx<String, IndexData> getIndexDataMap()
	{
		if (indexDataMap == null)
		{
			loadIndexData();
		}

		return indexDataMap;
	}

	public static synchronized Mapx<Long, Long> getDataDBIDDocidMap()
	{
		if (dataidDocidMap == null)
		{
			loadIndexData();
		}

		return dataidDocidMap;
	}

	/**
	 * Sums, over every configured key, the weight of this document's value for that key's field; a
	 * document absent from indexDataMap scores 0.
	 */
	public static synchronized float getCustomBoostsByDocID(int docid)
	{
		if (customWeightsMap == null)
		{
			loadCustomWeightsMap();
		}

		if (indexDataMap == null)
		{
			loadIndexData();
		}
		IndexData curIndexData = indexDataMap.get(docid + "");
		Set<String> keyset = customWeightsMap.keySet();
		Mapx<String, String> fieldvalue_weights = null;
		float result = 0f;
		Iterator<String> it = keyset.iterator();
		while (it.hasNext())
		{
			String key = it.next();
			fieldvalue_weights = customWeightsMap.get(key);
			if (curIndexData != null && curIndexData.getCustom_attributes() != null)
			{
				// The text after the first underscore is the field name, so the subtype plays no
				// part in the lookup. For example, 1_Author {Tom:2} and 2_Author {Tom:0.5} give a
				// document whose Author is Tom a boost of 2.5.
				String fieldvalue = curIndexData.getCustom_attributes().getString(key.substring(key.indexOf("_") + 1));
				if (StringUtil.isNotNull(fieldvalue))
				{
					result += fieldvalue_weights.getFloat(fieldvalue);
				}
			}
		}

		return result;
	}
}
