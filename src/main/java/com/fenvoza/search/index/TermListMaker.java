/*
 * Reads every term of the Lucene index under the app data "index/" directory, keeps the distinct
 * texts whose field name is "_keyword" in any letter case, and writes them one per line as UTF-8
 * to "idf/termlist.txt" under the same data root. After writing it calls Suggest.clear() and
 * closes the reader and directory. The method is static and synchronized, so runs in one JVM never
 * overlap.
 */
package com.fenvoza.search.index;

import com.fenvoza.platform.config.AppDataPath;
import com.fenvoza.search.suggest.Suggest;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermEnum;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

public class TermListMaker {
	/**
	 * 索引文件路径
	 */
	public static String indexPath = null;
	/**
	 * 召回词表文件路径
	 */
	public static String idfPath = null;

	/**
	 * 从索引中提取关键词，写入词表文件
	 */
	public static synchronized void getTermList() {
		try {
			// Both paths are recomputed on each call, so the public static fields hold the values
			// of the last run.
			indexPath = AppDataPath.getValue() + "index/";
			idfPath = AppDataPath.getValue() + "idf/";
			Directory dir = FSDirectory.open(new File(indexPath));
			IndexReader reader = IndexReader.open(dir);
			TermEnum termEnum = reader.terms();
			// A set drops repeats, e.g. the same text under "_keyword" and "_Keyword"; the output
			// line order is unspecified.
			Set<String> termList = new HashSet<String>();
			while (termEnum.next()) {
				Term term = termEnum.term();
				if (term.field().toLowerCase().equals("_keyword")) {
					termList.add(term.text());
				}
			}
			FileOutputStream out = null;
			BufferedOutputStream bos = null;
			PrintStream printer = null;
			// mkdir creates only the last level; if the parent is missing, opening the file below
			// throws FileNotFoundException, which is printed and nothing is written.
			if (!new File(idfPath).exists()) {
				new File(idfPath).mkdir();
			}
			String filename = idfPath + "termlist.txt";
			try {
				out = new FileOutputStream(filename);
				bos = new BufferedOutputStream(out, 10000000);
				printer = new PrintStream(bos, false, "UTF-8");
				Iterator<String> iter = termList.iterator();
				while (iter.hasNext()) {
					String word = iter.next();
					printer.println(word);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (printer != null) {
					printer.close();
				}
				if (bos != null) {
					bos.flush();
					bos.close();
				}
				if (out != null) {
					out.close();
				}
				// Runs in the finally block, so the suggestion data is cleared even when writing
				// failed.
				Suggest.clear();
				reader.close();
				dir.close();
			}
		} catch (Exception e) {
			// Any failure, including opening the index, is only printed; the caller gets no
			// signal.
			e.printStackTrace();
		}
	}

}
