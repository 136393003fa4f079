/*
 * Keeps one Lucene index in step with the registered index types. Other code queues documents to
 * add and terms to delete through createIndex and deleteIndex. A call to start then holds a single
 * lock while it drains those queues, opens a writer, applies deletes, and reindexes the records
 * that each type reports as changed since the time stored in time.lock. After that it commits and
 * regenerates the idf, term-list and custom-weight data. Each document carries an INDEX_ID key of
 * type ID, underscore and record ID, and replacing a document means deleting by that key and then
 * adding. A second call made during a pass returns without waiting.
 */
package com.fenvoza.search.index;

import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.extend.ExtendManager;
import com.fenvoza.framework.i18n.Lang;
import com.fenvoza.framework.ui.control.LongTimeTask;
import com.fenvoza.framework.utility.DateUtil;
import com.fenvoza.framework.utility.FileUtil;
import com.fenvoza.framework.utility.LogUtil;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.platform.config.AppDataPath;
import com.fenvoza.search.IIndexType;
import com.fenvoza.search.bl.CustomWeightsBL;
import com.fenvoza.search.bl.FenvozaSimilarity;
import com.fenvoza.search.service.AnalyzerProviderService;
import com.fenvoza.search.service.SearchService;
import com.fenvoza.search.util.DefaultChineseAnalyzer;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.Similarity;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

/**
 * 索引生成器
 * 
 */
public class SingleIndexer {
	/**
	 * Pages are requested at offsets 0, 1000, 2000 and so on, for both deleted IDs and modified
	 * documents.
	 */
	public final static int PAGESIZE = 1000;
	/*
	 * 索引文档主键字段名
	 */
	public final static String DOCUMENT_PRIMARYKEY = "INDEX_ID";
	/*
	 * 索引生成时间锁
	 */
	private static final String TIME_LOCK = "time.lock";
	/*
	 * 索引写入锁
	 */
	private static final String WRITE_LOCK = "write.lock";
	/*
	 * 索引优化时间锁
	 */
	private static final String OPTIMIZE_LOCK = "optimize.lock";
	/*
	 * 待修改或新建索引对象（记录非表后台修改过或新建的）
	 */
	private static Map<String, Document> addDocMap = new HashMap<String, Document>();
	/*
	 * 待删除索引对象（记录非表后台删除的）
	 */
	private static Map<String, Term> delTermMap = new HashMap<String, Term>();
	/*
	 * 分词器缓存
	 */
	private static Mapx<String, Analyzer> analyzerMap = new Mapx<String, Analyzer>();
	/*
	 * 索引绝对路径
	 */
	public static String indexPath = null;
	/*
	 * 单例
	 */
	private static SingleIndexer instance;
	/*
	 * 是否处于索引写入状态
	 */
	private boolean isRunning = false;
	/*
	 * 索引对象写入
	 */
	protected IndexWriter writer;
	/*
	 * 最后一次计时时间，用于获取写入索引时的数据的查询日期条件
	 */
	protected Date lastDate;
	/*
	 * 保存下一次索引生成所需时间，当前索引生成时间
	 */
	protected Date nextLastDate;
	/**
	 * 单例创建及索引生成共用的锁
	 */
	private static Lock lock = new ReentrantLock();

	/**
	 * 单例创建索引对象
	 */
	private SingleIndexer() {
		// Only getInstance calls this, under the shared lock.
		init();
	}

	/**
	 * 初始化索引生成最后时间
	 */
	private void init() {
		// indexPath is static and reset on every init, which start calls each pass, so
		// getIndexPath reflects the latest pass.
		indexPath = AppDataPath.getValue() + "index/";
		// Sets the process-wide default Lucene Similarity, which affects every searcher and writer
		// that does not set its own.
		Similarity.setDefault(new FenvozaSimilarity());
		// nextLastDate is taken before any data is read, so records changed during the pass fall
		// after it and are fetched again next time. A repeat is harmless because an incremental
		// add first deletes by key.
		nextLastDate = new Date();
		long time = 0;
		File indexDir = new File(indexPath);
		if (indexDir.exists()) {
			File timeFile = new File(indexPath + TIME_LOCK);
			if (timeFile.exists()) {
				String lastDateStr = FileUtil.readText(timeFile).trim();
				// A time.lock holding anything but digits leaves time at 0, so lastDate is the
				// epoch and every record counts as modified.
				if (StringUtil.isDigit(lastDateStr)) {
					time = Long.valueOf(lastDateStr);
				}
			} else {
				// An index folder without time.lock goes to FileUtil.deleteFromDir, and lastDate
				// stays at the epoch so the next pass reads all records.
				FileUtil.deleteFromDir(indexDir);
			}
		}
		lastDate = new Date(time);
	}

	/**
	 * 获取唯一对象
	 * 
	 * @return
	 */
	public static SingleIndexer getInstance() {
		if (instance == null) {
			lock.lock();
			try {
				// Checked again inside the lock so two racing threads build only one instance; it
				// is the same lock that start holds.
				if (instance == null) {
					instance = new SingleIndexer();
				}
			} finally {
				lock.unlock();
			}
		}
		return instance;
	}

	/**
	 * 为建立和修改索引准备索引对象
	 * 
	 * @throws Exception
	 */
	public void prepareWriter() throws Exception {
		// Removing a leftover write.lock and force-unlocking the directory lets a writer open
		// after a process stopped without closing its writer, so this must not be called while
		// another writer on this folder is open.
		File writeFile = new File(indexPath + WRITE_LOCK);
		if (writeFile.exists()) {
			FileUtil.delete(writeFile); // 解锁
		}
		Directory dir = FSDirectory.open(new File(indexPath));
		if (IndexWriter.isLocked(dir)) { // 解锁
			IndexWriter.unlock(dir);
		}
		// This analyzer is only the default; start passes a per-language analyzer to each
		// addDocument call.
		IndexWriterConfig iwc = new IndexWriterConfig(Version.LUCENE_36, new DefaultChineseAnalyzer(false));
		// CREATE_OR_APPEND makes a new index when the folder has none and otherwise adds to the
		// existing one.
		iwc.setOpenMode(IndexWriterConfig.OpenMode.CREATE_OR_APPEND);// 创建或追加
		iwc.setRAMBufferSizeMB(128);
		writer = new IndexWriter(dir, iwc);
	}

	/**
	 * 关闭所有写入流
	 */
	public void releaseWriter() {
		if (writer == null) {
			return;
		}
		try {
			long time = 0;
			File optimizeFile = new File(indexPath + OPTIMIZE_LOCK);
			if (optimizeFile.exists()) {
				String lastDateStr = FileUtil.readText(optimizeFile).trim();
				if (StringUtil.isNotEmpty(lastDateStr)) {
					// optimize.lock holds the date-time written below; a missing or empty file
					// leaves time at 0, so the merge runs.
					time = DateUtil.parseDateTime(lastDateStr).getTime();
				}
			}
			//如果距离上次优化超过24分钟，便执行优化(主要是删除冗余数据)
			if ((System.currentTimeMillis() - time) >= 24 * 60 * 1000) {
				// Waits until the index has at most 100 segments, dropping space held by deleted
				// documents; the time is recorded only after the merge succeeds.
				writer.forceMerge(100, true);
				FileUtil.writeText(indexPath + OPTIMIZE_LOCK, DateUtil.toDateTimeString(new Date()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// The writer is closed even when merging throws, and closing a Lucene 3.6 writer
				// also commits any changes not yet committed.
				writer.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 启动增量索引任务
	 */
	public void start() {
		// Incremental pass: type deletes and updates are applied, existing documents are kept, and
		// there are no type parameters or progress bar.
		start(true, true, false, null);
	}

	/**
	 * @param delete
	 *            是否删除
	 * @param update
	 *            是否更新
	 * @param cleanAll
	 *            清理索引数据
	 */
	public void start(boolean delete, boolean update, boolean cleanAll, Mapx<String, Object> indexTypeParams) {
		start(delete, update, cleanAll, indexTypeParams, null);
	}

	/**
	 * @param delete
	 *            是否删除
	 * @param update
	 *            是否更新
	 * @param cleanAll
	 *            清理索引数据
	 * @param indexTypeParams
	 *            参数定制，key="indexType" 值为索引类型ID值
	 * @param ltt
	 *            进度条
	 */
	public void start(boolean delete, boolean update, boolean cleanAll, Mapx<String, Object> indexTypeParams,
			LongTimeTask ltt) {
		// 单例锁，同一时间单独执行索引生成
		if (!lock.tryLock()) {
			// tryLock does not wait, so a losing call indexes nothing and the queued items stay
			// for a later pass.
			return;
		}
		try {
			// Set only after the lock is won, so a skipped call never changes it.
			isRunning = true;
			if (indexTypeParams == null) {
				indexTypeParams = new Mapx<String, Object>();
			}
			long start = System.currentTimeMillis();
			// 待修改或新建索引对象（记录非表后台修改过或新建的）
			Mapx<String, Document> addMap = new Mapx<String, Document>();
			// 待删除索引对象（记录非表后台删除的）
			Mapx<String, Term> delList = new Mapx<String, Term>();
			// Queued items move out of the shared maps first, so items queued during the run wait
			// for the next one; the queue methods lock on this object too.
			synchronized (this) {
				addMap.putAll(addDocMap);
				addDocMap.clear();
				delList.putAll(delTermMap);
				delTermMap.clear();
			}
			// 索引是否有改变
			boolean indexChanged = false;
			// 初始化索引生成时间
			init();
			try {
				// 准备写入流
				prepareWriter();
				// On an incremental pass the drained delete terms are applied before the
				// type-driven deletes and adds.
				if (!cleanAll) { // 执行的不是rebuild，那么删除注册的索引内容
					for (Term term : delList.values()) {
						writer.deleteDocuments(term);
					}
					if (delList.size() > 0) {
						indexChanged = true;
					}
				} else {
					// Rebuild: the index is emptied through the open writer instead of applying queued
					// deletes, and per-document deletes are skipped below; every record is read again.
					writer.deleteAll();
					// nextLastDate still holds the time init took, so after a rebuild time.lock
					// records when this pass started.
					lastDate = new Date(0);
					indexChanged = true;
				}
				// 遍历注册的索引，执行创建、修改、删除索引
				for (IIndexType indexType : SearchService.getInstance().getAll()) {
					if (delete && !cleanAll) {// 执行的不是rebuild，删除索引
						// Deleted records are counted and fetched relative to lastDate, one page
						// at a time.
						int delTotal = indexType.getDeletedTotal(lastDate, indexTypeParams);
						if (delTotal > 0) {
							LogUtil.info(Lang.get(indexType.getExtendItemName()) + "(" + indexType.getExtendItemID() + ")删除索引内容共"
									+ delTotal + "条");
							// Runs delTotal / PAGESIZE + 1 times: 2500 deletions give i = 0, 1, 2
							// at offsets 0, 1000, 2000, and exactly 2000 still asks for a page at
							// offset 2000.
							for (int i = 0; i <= delTotal / PAGESIZE; i++) {// 循环分页删除
								List<Long> delIDs = indexType.getDeletedIDs(lastDate, indexTypeParams, i * PAGESIZE, PAGESIZE);
								if (delIDs != null && delIDs.size() > 0) {
									for (long id : delIDs) {
										writer.deleteDocuments(new Term(DOCUMENT_PRIMARYKEY, indexType.getExtendItemID()
												+ "_" + id));
									}
								}
								// 删除中时更新进度条信息
								if (ltt != null) {
									ltt.setCurrentInfo("正在删除" + Lang.get(indexType.getExtendItemName()) + "索引："
											+ (i * PAGESIZE) + "/" + delTotal);
									// Integer percent of the page start: at i = 2 of 2500 it shows
									// 2000 * 100 / 2500 = 80; delTotal is above zero here, so
									// there is no division by zero.
									ltt.setPercent((i * PAGESIZE * 100) / (delTotal));
								}
							}
							indexChanged = true;
						}
					}
					if (update) { // 更新索引
						int total = indexType.getModifiedTotal(lastDate, indexTypeParams);
						if (total > 0) {
							LogUtil.info(Lang.get(indexType.getExtendItemName()) + "(" + indexType.getExtendItemID() + ")更新索引内容共"
									+ total + "条");
							// 分页更新索引
							for (int i = 0; i <= total / PAGESIZE; i++) {
								long t = System.currentTimeMillis();
								List<Document> docs = indexType.getModifiedDocuments(lastDate, indexTypeParams, i * PAGESIZE, PAGESIZE);
								if (docs != null && docs.size() > 0) {
									for (Document doc : docs) {
										// The same key form that createIndex builds, so a record
										// that is both queued and reported as modified matches by
										// string.
										String priValue = indexType.getExtendItemID() + "_" + doc.get("ID");
										// 待索引的对象，已经存在该索引id?
										if (addMap.containsKey(priValue)) {
											// The queued copy wins: this fetched document is
											// skipped, and the copy in addMap is written after all
											// types.
											LogUtil.info("待索引队列中存在相同的Document：" + priValue);
											continue;
										}
										Field priField = new Field(DOCUMENT_PRIMARYKEY, priValue, Field.Store.YES,
												Field.Index.NOT_ANALYZED);
										// The key is added before the delete and add so later
										// passes and queued delete terms find this document by
										// INDEX_ID.
										doc.add(priField);
										if (!cleanAll) {
											// 此处删除也是按ID删除
											writer.deleteDocuments(new Term(DOCUMENT_PRIMARYKEY, priValue));
										}
										// 获取索引里面保存的语言信息
										String lang = doc.get("_LANGUAGE");
										// 语言类型不在分词器缓存中时创建
										if (!analyzerMap.containsKey(lang)) {
											// Analyzers are cached in a static map keyed by the
											// _LANGUAGE value and reused by every later pass in
											// the process.
											analyzerMap.put(lang,
													AnalyzerProviderService.getAnalyzer(lang, false));
										}
										// 语言类型对应已经存在的分词器
										writer.addDocument(doc, analyzerMap.get(lang));
									}
								}
								if (ltt != null) {
									// Records done after this page, capped at total: for 2500 the
									// pages give 1000, 2000 and 2500.
									int c = (i + 1) * PAGESIZE;
									c = c > total ? total : c;// 当前进度
									ltt.setCurrentInfo("更新" + Lang.get(indexType.getExtendItemName()) + "索引："
											+ c + "/" + total + ",耗时:" + (System.currentTimeMillis() - t));
									ltt.setPercent((i * PAGESIZE * 100) / (total));
								}
							}
						}
						// Set whenever update is true, even if no type reported changes, so the
						// default start always commits and regenerates the auxiliary files.
						indexChanged = true;
					}
				}
				// 执行其他表后台代码新建或修改的索引
				for (Map.Entry<String, Document> entry : addMap.entrySet()) {
					if (!cleanAll) {
						// Queued documents already carry INDEX_ID from createIndex, so only the
						// delete by key is needed to replace an older copy.
						writer.deleteDocuments(new Term(DOCUMENT_PRIMARYKEY, entry.getKey()));
					}
					Document doc = entry.getValue();
					// 获取索引里面保存的语言信息
					String lang = doc.get("_LANGUAGE");
					// 语言类型不在分词器缓存中时创建
					if (!analyzerMap.containsKey(lang)) {
						analyzerMap.put(lang, AnalyzerProviderService.getAnalyzer(lang, false));
					}
					writer.addDocument(doc, analyzerMap.get(lang));
				}
				if (addMap.size() > 0) {
					indexChanged = true;
				}
				// Extensions get the still-open writer and this pass's lastDate, so what they add
				// or delete is written before the commit or close.
				ExtendManager.invoke("com.fenvoza.search.AfterContentIndex", new Object[] { writer, lastDate,
						indexTypeParams });
				LogUtil.info("生成索引" + indexPath + " 耗时 " + (System.currentTimeMillis() - start) + " ms");
				if (indexChanged) {
					// 附属文件读取的是已提交的索引
					writer.commit();
					start = System.currentTimeMillis();
					// IdfMaker opens its own reader and swallows its own errors, so a failure
					// there does not roll back the commit.
					IdfMaker.getIDF();
					TermListMaker.getTermList();
					CustomWeightsBL.refresh();
					LogUtil.info("生成索引附属文件耗时  " + (System.currentTimeMillis() - start) + " ms");
				}
			} catch (Throwable e) {
				e.printStackTrace();
				// Queued items are put back for the next run to retry, and the next run looks again
				// at every change since this run's lastDate.
				synchronized (this) {
					addDocMap.putAll(addMap);
					delTermMap.putAll(delList);
				}
				nextLastDate = lastDate;
				LogUtil.warn("建立索引失败," + indexPath);
			} finally {
				// After a failure this writes the unchanged lastDate, so nothing changed before the
				// failure is skipped by the next run.
				FileUtil.writeText(indexPath + TIME_LOCK, nextLastDate.getTime() + "");
				// Runs after time.lock is written, so a merge or close failure does not change the
				// recorded time.
				releaseWriter();
				// Cleared before the outer finally releases the lock.
				isRunning = false;
			}
		} finally {
			lock.unlock();
		}

	}

	/**
	 * 将需要建立或修改的索引添加至队列等待索引线程随后进行，避免大量的索引更改同时写入造成性能下降
	 * 
	 * @param indexTypeID
	 *            索引类型id
	 * @param doc
	 *            索引doc
	 */
	public synchronized void createIndex(String indexTypeID, Document doc) {
		String priValue = indexTypeID + "_" + doc.get("ID");// 主键：索引类型+_+document的ID字段
		// Only the first document queued for a key is kept until a pass drains the queue; later
		// ones are dropped, not merged.
		if (addDocMap.containsKey(priValue)) {
			LogUtil.info("待索引队列中存在相同的Document：" + priValue);
			return;
		}
		Field priField = new Field(DOCUMENT_PRIMARYKEY, priValue, Field.Store.YES, Field.Index.NOT_ANALYZED);
		// The caller's Document is changed in place, and start relies on this field already being
		// present for queued documents.
		doc.add(priField);
		LogUtil.info("添加到新建索引队列成功：" + priValue);
		addDocMap.put(priValue, doc);
	}

	/**
	 * 将需要删除的索引添加至队列等待索引线程随后进行，避免大量的索引更改同时写入造成性能下降
	 * 
	 * @param indexTypeID
	 *            索引类型id
	 * @param delIDs
	 *            索引doc的主键ID
	 * @deprecated 直接使用deleteIndex(String indexTypeID,Term term) 代替
	 */
	@Deprecated
	public synchronized void deleteIndex(String indexTypeID, Object[] delIDs) {
		for (Object delID : delIDs) {
			String priValue = indexTypeID + "_" + delID;
			// Each raw ID becomes a type-prefixed INDEX_ID term and goes through the Term
			// overload, which drops duplicates.
			deleteIndex(indexTypeID, new Term(DOCUMENT_PRIMARYKEY, priValue));
		}
	}

	/**
	 * 往队列中添加删除索引item
	 * 
	 * @param indexTypeID
	 *            索引类型id
	 * @param term
	 *            删除对应Document的Term对象
	 */
	public synchronized void deleteIndex(String indexTypeID, Term term) {
		// The queue key is field, colon, text, for example "INDEX_ID:Article_42"; a rebuild pass
		// drains these and drops them, because deleteAll empties the index anyway.
		String key = term.field() + ":" + term.text();
		if (delTermMap.containsKey(key)) {
			LogUtil.info("待索引队列中存在相同的Term>>" + key);
			return;
		}
		delTermMap.put(key, term);
		LogUtil.info("添加到删除索引队列成功>>" + key);
	}

	/**
	 * 正在创建索引
	 * 
	 * @return
	 */
	public boolean isRunning() {
		// True only while a pass that won the lock is between its start and its final cleanup.
		return isRunning;
	}

	/**
	 * 目录路径
	 * 
	 * @return
	 */
	public String getIndexPath() {
		return indexPath;
	}
}
