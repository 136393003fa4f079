package com.fenvoza.content;

import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.DateUtil;
import com.fenvoza.framework.utility.FileUtil;
import com.fenvoza.framework.utility.LogUtil;
import com.fenvoza.search.AbstractIndexType;
import com.fenvoza.search.point.AfterContentIndex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;

/**
 * Stand-in for the content plug-in's index type, which the host hands to the search plug-in. Each
 * N.txt of the articles folder (setting host.articles) is document N: header lines "FIELD: value"
 * up to a blank line (TITLE, AUTHOR, SOURCE, KEYWORD, which also fills _KEYWORD, _LANGUAGE), then
 * the CONTENT; MODIFYTIME is the file's. A file N.deleted is a deletion at its modification time.
 */
public class ArticleIndexType extends AbstractIndexType {
	public static final String ID = "Article";

	public String getExtendItemID() {
		return ID;
	}

	public String getExtendItemName() {
		return "@{Contentcore.Article}";
	}

	/**
	 * The files "N" + suffix changed after the check date, by N.
	 */
	private List<File> files(String suffix, Date checkDate) {
		File[] files = getFolder().listFiles(
				f -> f.getName().matches("\\d+" + suffix.replace(".", "\\.")) && f.lastModified() > checkDate.getTime());
		List<File> list = new ArrayList<File>(Arrays.asList(files == null ? new File[0] : files));
		list.sort((f1, f2) -> Long.compare(id(f1), id(f2)));
		return list;
	}

	public static File getFolder() {
		return new File(System.getProperty("host.articles", "articles"));
	}

	private static long id(File f) {
		return Long.parseLong(f.getName().substring(0, f.getName().indexOf('.')));
	}

	private static <T> List<T> page(List<T> list, int start, int limit) {
		return list.subList(Math.min(start, list.size()), Math.min(start + limit, list.size()));
	}

	public int getModifiedTotal(Date checkDate, Mapx<String, Object> params) {
		return files(".txt", checkDate).size();
	}

	public List<Document> getModifiedDocuments(Date checkDate, Mapx<String, Object> params, int start, int limit) {
		List<Document> docs = new ArrayList<Document>();
		for (File f : page(files(".txt", checkDate), start, limit)) {
			docs.add(getDocument(f));
		}
		return docs;
	}

	/**
	 * The document of an article file.
	 */
	public Document getDocument(File f) {
		Mapx<String, String> values = new Mapx<String, String>();
		String[] parts = FileUtil.readText(f).split("\\r?\\n\\s*\\r?\\n", 2);
		for (String line : parts[0].split("\\r?\\n")) {
			int i = line.indexOf(':');
			if (i > 0) {
				values.put(line.substring(0, i).trim().toUpperCase(), line.substring(i + 1).trim());
			}
		}
		values.put("CONTENT", parts.length > 1 ? parts[1].trim() : "");
		values.put("_KEYWORD", values.get("KEYWORD"));
		values.put("ID", id(f) + "");
		values.put("INDEXTYPE", ID);
		values.put("MODIFYTIME", DateUtil.toDateTimeString(new Date(f.lastModified())));
		Document doc = new Document();
		for (Field field : getFields()) {
			String v = values.get(field.name());
			field.setValue(v == null ? "" : v);
			doc.add(field);
		}
		return doc;
	}

	public int getDeletedTotal(Date checkDate, Mapx<String, Object> params) {
		return files(".deleted", checkDate).size();
	}

	public List<Long> getDeletedIDs(Date checkDate, Mapx<String, Object> params, int start, int limit) {
		List<Long> ids = new ArrayList<Long>();
		for (File f : page(files(".deleted", checkDate), start, limit)) {
			ids.add(id(f));
		}
		return ids;
	}

	/**
	 * The content plug-in's action at the search plug-in's extend point: it reports the writer's
	 * documents.
	 */
	public static class AfterIndex extends AfterContentIndex {
		public void execute(IndexWriter writer, Date lastDate, Mapx<String, Object> params) {
			try {
				LogUtil.info("AfterContentIndex: " + writer.numDocs() + " documents, changes since " + DateUtil.toDateTimeString(lastDate));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
