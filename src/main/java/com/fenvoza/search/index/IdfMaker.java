/*
 * Builds document-frequency files from the Lucene index. getIDF walks every term once, keeps each
 * term's document frequency for the title and content fields in two maps, then writes title.idf
 * and content.idf into an idf folder under the data path. Each file starts with the live document
 * count, followed by one "term frequency" line per term. The method is static and synchronized, so
 * two callers never write the files at once, and every error is printed and swallowed.
 */
package com.fenvoza.search.index;

import com.fenvoza.platform.config.AppDataPath;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermEnum;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

/***
 * 生成idf文件
 * 
 */
@SuppressWarnings("deprecation")
public class IdfMaker {
	/*
	 * 索引绝对路径
	 */
	public static String indexPath = null;
	/*
	 * 索引字典绝对路径
	 */
	public static String idfPath = null;

	/**
	 * 获取索引的idf
	 */
	public synchronized static void getIDF() {
		try {
			// Both paths are recomputed on each call, so a changed data path applies on the next
			// run; the public fields only expose the latest values.
			indexPath = AppDataPath.getValue() + "index/";
			idfPath = AppDataPath.getValue() + "idf/";
			Directory dir = FSDirectory.open(new File(indexPath));
			IndexReader reader = IndexReader.open(dir);
			TermEnum termEnum = reader.terms();
			// map对象中保存title字段的词以及词频
			Map<String, Integer> title_idf = new HashMap<String, Integer>();
			// map对象中保存content字段的词以及词频
			Map<String, Integer> content_idf = new HashMap<String, Integer>();
			while (termEnum.next()) {
				Term term = termEnum.term();
				// Field names are compared in lower case, so "Title" also counts; a term text
				// found under two such variants keeps the frequency put last.
				if (term.field().toLowerCase().equals("title")) {
					title_idf.put(term.text(), termEnum.docFreq());
				}
				else if (term.field().toLowerCase().equals("content")) {
					content_idf.put(term.text(), termEnum.docFreq());
				}
			}
			FileOutputStream out_title = null;
			BufferedOutputStream bos_title = null;
			BufferedOutputStream bos_content = null;
			PrintStream p_title = null;
			FileOutputStream out_content = null;
			PrintStream p_content = null;
			if (!new File(idfPath).exists()) {
				new File(idfPath).mkdir();
			}
			String filename_title = idfPath + "title.idf";
			String filename_content = idfPath + "content.idf";
			try {
				out_title = new FileOutputStream(filename_title);
				bos_title = new BufferedOutputStream(out_title, 5000000);
				p_title = new PrintStream(bos_title);
				p_title.println(reader.numDocs());
				Iterator<String> iter = title_idf.keySet().iterator();
				while (iter.hasNext()) {
					String str = iter.next();
					// Terms come out in HashMap order, so lines are unsorted and their order may
					// differ between runs.
					p_title.println(str + " " + title_idf.get(str));
				}
				out_content = new FileOutputStream(filename_content);
				bos_content = new BufferedOutputStream(out_content, 5000000);
				p_content = new PrintStream(bos_content);
				p_content.println(reader.numDocs());
				iter = content_idf.keySet().iterator();
				while (iter.hasNext()) {
					String str = iter.next();
					p_content.println(str + " " + content_idf.get(str));
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				// Cleanup also runs after a FileNotFoundException; closing a PrintStream closes
				// the buffered and file streams beneath it, and the reader and directory are
				// closed last.
				if (p_title != null) {
					p_title.close();
				}
				if (p_content != null) {
					p_content.close();
				}
				if (bos_title != null) {
					bos_title.flush();
					bos_title.close();
				}
				if (bos_content != null) {
					bos_content.flush();
					bos_content.close();
				}
				if (out_title != null) {
					out_title.close();
				}
				if (out_content != null) {
					out_content.close();
				}
				reader.close();
				dir.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
