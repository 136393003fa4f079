/*
 * Manages general-word entries in ZSDictionary (rows whose Type is DicWordType.GeneralWord) and
 * rebuilds the segmenter's word files from them. The grid listing, add, edit, delete, publish and
 * empty actions work on the table directly. Add and edit pass through DictionaryBL.check, and
 * edits go through the request transaction. Recompilation starts a background task that runs four
 * steps in a fixed order. The general file is rewritten from published rows, then the synonym
 * file, then word_attr.txt, which is built from the general file just written and ori.txt. Last,
 * DictionaryBL.reCompileSegmentDics runs. Because the attribute step reads the general file, it
 * must run after the first step.
 */
package com.fenvoza.search.ui;

import com.fenvoza.framework.Config;
import com.fenvoza.framework.Current;
import com.fenvoza.framework.UIFacade;
import com.fenvoza.framework.User;
import com.fenvoza.framework.annotation.Alias;
import com.fenvoza.framework.annotation.Priv;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.data.Transaction;
import com.fenvoza.framework.i18n.Lang;
import com.fenvoza.framework.orm.DAOSet;
import com.fenvoza.framework.ui.control.DataGridAction;
import com.fenvoza.framework.ui.control.LongTimeTask;
import com.fenvoza.framework.utility.DateUtil;
import com.fenvoza.framework.utility.FileUtil;
import com.fenvoza.framework.utility.HtmlUtil;
import com.fenvoza.framework.utility.ObjectUtil;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.platform.util.NoUtil;
import com.fenvoza.schema.ZSDictionary;
import com.fenvoza.search.bl.DictionaryBL;
import com.fenvoza.search.code.DicWord;
import com.fenvoza.search.code.DicWordStatus;
import com.fenvoza.search.code.DicWordType;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

@Alias("GeneralWordManager")
public class GeneralWordManagerUI extends UIFacade {

	/**
	 * 加载词条列表
	 * 
	 * @param dga
	 */
	@Priv("Search.DicManager")
	public void bindData(DataGridAction dga) {
		String rootWord = $V("RootWord");
		String synWords = $V("SynWords");
		String accurate = $V("Accurate");
		Q q = new Q("select * from ZSDictionary where Type=?", new Object[] { DicWordType.GeneralWord });
		// In exact mode RootWord must match fully. SynWords matches when the whole field equals
		// the term, or when the term appears between two semicolons inside the field.
		if (StringUtil.isNotEmpty(accurate) && "accurate".equals(accurate)) {
			if (StringUtil.isNotEmpty(rootWord)) {
				q.and().eq("RootWord", rootWord);
			}
			if (StringUtil.isNotEmpty(synWords)) {
				q.and().braceLeft().eq("SynWords", synWords).or().like("SynWords", ";" + synWords + ";").braceRight();
			}
		} else {
			// In any other mode, including an empty Accurate value, both filters use like matching
			// instead.
			if (StringUtil.isNotEmpty(rootWord)) {
				q.and().like("RootWord", rootWord);
			}
			if (StringUtil.isNotEmpty(synWords)) {
				q.and().like("SynWords", synWords);
			}
		}
		q.append(" order by ID desc");
		// The total is counted on the filtered query before fetch applies the page size and page
		// index.
		dga.setTotal(q);
		DataTable dt = q.fetch(dga.getPageSize(), dga.getPageIndex());
		// 转换状态
		dt.decodeColumn("Status", HtmlUtil.codeToMapx("Search.DicWordStatus"));
		dga.bindData(dt);
	}

	/**
	 * 添加词条
	 */
	@Priv("Search.DicManager.AddGeneralWord")
	public void add() {
		Transaction trans = Current.getTransaction();
		ZSDictionary word = new ZSDictionary();
		// Request values are copied first. ID, type, status, add time and user are then set
		// afterwards, so they replace whatever the request supplied for those fields.
		word.setValue(Request);
		word.setID(NoUtil.getMaxID("ZSDictionaryID"));
		word.setType(DicWordType.GeneralWord);// 类别：1-普通词条
		word.setStatus(DicWordStatus.Draft);// 状态：1-添加（'1-添加 2-修改 3-发布'）
		word.setAddTime(new Date());
		word.setAddUser(User.getUserName());
		// A non-null message from the insert check stops the action before anything is added to
		// the transaction.
		String errorInfo = DictionaryBL.check(word, "insert");
		if (StringUtil.isNotNull(errorInfo)) {
			fail(errorInfo);
			return;
		}
		trans.add(word, Transaction.INSERT);
		if (trans.commit()) {
			success(Lang.get("Common.AddSuccess"));
		} else {
			fail(Lang.get("Common.AddFailed"));
		}
	}

	/**
	 * 修改词条
	 */
	@Priv("Search.DicManager.EditGeneralWord")
	public void edit() {
		long id = $L("ID");
		// An ID of 0 is rejected before any row is loaded.
		if (id == 0) {
			fail(Lang.get("Common.InvalidID"));
			return;
		}
		ZSDictionary word = new ZSDictionary();
		word.setID(id);
		// The stored row is loaded first, so setValue then lays the request values over an
		// existing record.
		word.fill();
		Transaction trans = Current.getTransaction();
		word.setValue(Request);
		word.setModifyTime(new Date());
		word.setModifyUser(User.getUserName());
		String errorInfo = DictionaryBL.check(word, "update");
		if (StringUtil.isNotNull(errorInfo)) {
			fail(errorInfo);
			return;
		}
		trans.add(word, Transaction.UPDATE);
		if (trans.commit()) {
			success(Lang.get("Common.SaveSuccess"));
		} else {
			fail(Lang.get("Common.SaveFailed"));
		}
	}

	/**
	 * 删除词条
	 */
	@Priv("Search.DicManager.DeleteGeneralWord")
	public void del() {
		String IDs = $V("IDs");
		if (ObjectUtil.empty(IDs)) {
			fail(Lang.get("Common.InvalidID"));
			return;
		}
		Transaction trans = Current.getTransaction();
		// The IDs string is passed unchanged to in() both to select the rows and to delete them.
		Q qb = new Q().where().in("ID", IDs);
		DAOSet<ZSDictionary> words = new ZSDictionary().query(qb);
		// The delete removes every row found for the given IDs; IDs that match nothing are simply
		// ignored.
		trans.add(words, Transaction.DELETE);
		if (trans.commit()) {
			success(Lang.get("Common.DeleteSuccess"));
		} else {
			fail(Lang.get("Common.DeleteFailed"));
		}
	}

	/**
	 * 发布词条
	 */
	@Priv("Search.DicManager.PublishGeneralWord")
	public void publish() {
		String IDs = $V("IDs");
		if (ObjectUtil.empty(IDs)) {
			fail(Lang.get("Common.InvalidID"));
			return;
		}
		// Publishing runs as an immediate update outside the request transaction. It sets status,
		// modifier and modify time on every listed ID.
		Q qb = new Q().update("zsdictionary");
		qb.set("status", DicWordStatus.Published);
		qb.set("modifyuser", User.getUserName());
		// The current time is formatted as a date-time string and parsed back into a Date.
		qb.set("modifytime", DateUtil.parseDateTime(DateUtil.getCurrentDateTime()));
		qb.where().in("ID", IDs);
		qb.executeNoQuery();
		success(Lang.get("Common.ExecuteSuccess"));
	}

	/**
	 * 清空普通词条库
	 */
	@Priv("Search.DicManager.EmptyDB")
	public void emptyDB() {
		// Every general-word row is removed, whatever its status.
		Q qb = new Q("delete from zsdictionary where type=?", new Object[] { DicWordType.GeneralWord });
		qb.executeNoQuery();
		success(Lang.get("Common.ExecuteSuccess"));
	}

	/**
	 * "重新编译中文词典"功能目前包括 1、保存普通词典;2、保存同义词词典;3、保存词语属性词典;4、删除无用的xd字典
	 */
	@Priv("Search.DicManager.Recompilation")
	public void recompilation() {
		// The four steps run in sequence inside one task. An exception that escapes one step skips
		// the steps after it, and it is only printed.
		LongTimeTask ltt = new LongTimeTask() {
			public void execute() {
				try {
					// 重新编译普通词典
					recompileDictionary();

					// 重新编译同义词词典
					recompileSynDictionary();

					// 重新编译词语属性词典
					recompileWordAttr();

					// 删除无用的xd字典
					deleteCompiledDics();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		ltt.setUser(User.getCurrent());
		ltt.start();
		// The task ID is returned to the caller as a string.
		$S("TaskID", ltt.getTaskID() + "");
	}

	// 判断库中数据是否为空
	@Priv
	@Alias("validateDB")
	public void validateDB() {
		String type = $V("type");
		Q query = new Q("select count(1) from ZSDictionary where Type=?", new Object[] { type });
		// The status is 1 when no row of the requested type exists and 0 otherwise. For example,
		// an empty table gives 1.
		if (query.executeInt() == 0) {
			Response.setStatus(1);
		} else {
			Response.setStatus(0);
		}
	}

	/**
	 * 重新编译中文常用词典
	 */
	public static void recompileDictionary() {
		// 删除旧的中文词库文件
		DictionaryBL.deleteGeneralDic();

		// The old file is deleted first and then opened in append mode, so only this run's lines
		// end up in it.
		BufferedWriter out = null;
		try {
			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
					DicWord.GENERAL_DIC, true), "UTF-8"));
			Q q = new Q("SELECT rootword,synwords FROM zsdictionary where status=? and type=? ",
					new Object[] { DicWordStatus.Published, DicWordType.GeneralWord });
			DataTable dt = q.executeDataTable();
			for (DataRow dr : dt) {
				// Each published row adds its root word and then each synonym, one per line.
				// Blanks are skipped, and duplicates across rows are not removed.
				String rootword = dr.getString("rootword").trim();
				if (StringUtil.isNotNull(rootword)) {
					out.write(rootword);
					out.newLine();
				}

				// Splitting on ";" leaves empty pieces for leading or doubled separators, and the
				// blank check drops them. For example, ";b;c;" yields b and c.
				String[] synwords = dr.getString("synwords").trim().split(";");
				for (String synword : synwords) {
					if (StringUtil.isNotNull(synword.trim())) {
						out.write(synword.trim());
						out.newLine();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 重新编译同义词词典
	 */
	public static void recompileSynDictionary() {
		// 删除旧的同义词库文件
		DictionaryBL.deleteSynDic();
		BufferedWriter synout = null;
		try {
			synout = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(DicWord.SYN_DIC, true), "UTF-8"));
			Q q = new Q("SELECT rootword,synwords FROM zsdictionary where status=? and type=? ",
					new Object[] { DicWordStatus.Published, DicWordType.GeneralWord });
			DataTable dt = q.executeDataTable();
			for (DataRow dr : dt) {
				// The root word and all non-blank synonyms of one row are collected in order.
				List<String> syno = new ArrayList<String>();

				String rootword = dr.getString("rootword").trim();
				if (StringUtil.isNotNull(rootword)) {
					syno.add(rootword);
				}

				String[] synwords = dr.getString("synwords").trim().split(";");
				for (String synword : synwords) {
					if (StringUtil.isNotNull(synword.trim())) {
						syno.add(synword.trim());
					}
				}

				// Only rows with at least two words are written. For example, root "a" with
				// synonyms "b;c" becomes the line "a##b##c", while a row with only a root word
				// writes nothing.
				if (syno.size() > 1) {// 有同义词
					String synWords = "";
					for (int i = 0; i < syno.size(); i++) {
						if (i < syno.size() - 1) {
							synWords = synWords + syno.get(i) + "##";
						} else {
							synWords = synWords + syno.get(i);
						}
					}
					synout.write(synWords);
					synout.newLine();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (synout != null) {
					// The writer is flushed before close so the buffered lines reach the file.
					synout.flush();
					synout.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 重新编译词语属性词典
	 */
	public static void recompileWordAttr() {
		// If the general file is absent, nothing is read and word_attr.txt is left untouched.
		if (FileUtil.exists(DicWord.GENERAL_DIC)) {
			FileInputStream fis = null;
			InputStreamReader isr = null;
			BufferedReader br = null;
			// Loading the lines into a set removes duplicates, because recompileDictionary can
			// write the same word more than once.
			HashSet<String> keywords_set = new HashSet<String>();
			try {
				File keywordsdic = new File(DicWord.GENERAL_DIC);
				fis = new FileInputStream(keywordsdic);
				isr = new InputStreamReader(fis, "UTF-8");
				br = new BufferedReader(isr, 8 * 1024 * 1024);
				String line = null;
				while ((line = br.readLine()) != null) {
					keywords_set.add(line);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (isr != null) {
					try {
						isr.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// Each line of ori.txt holds whitespace-separated word/attribute tokens. For example,
			// "x/n y/v" maps x to n and y to v, and a later token for the same word replaces an
			// earlier one.
			Mapx<String, String> ori_wordattr_map = new Mapx<String, String>();
			try {
				fis = new FileInputStream(new File(Config.getContextRealPath()
						+ "WEB-INF/plugins/required/com.fenvoza.search/word/ori.txt"));
				isr = new InputStreamReader(fis, "UTF-8");
				br = new BufferedReader(isr, 8 * 1024 * 1024);
				String line = null;
				String[] words = null;
				String[] attr = null;
				while ((line = br.readLine()) != null) {
					words = line.split("\\s+");
					for (String word : words) {
						attr = word.split("/");
						ori_wordattr_map.put(attr[0], attr[1]);
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (isr != null) {
					try {
						isr.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// word_attr.txt is overwritten rather than appended. It gets one "word attribute" line
			// for each general word that has an entry in ori.txt, in HashSet iteration order.
			FileOutputStream fos = null;
			PrintStream p = null;

			try {
				fos = new FileOutputStream(
						new File(Config.getContextRealPath()
								+ "WEB-INF/plugins/required/com.fenvoza.search/word/word_attr.txt"));
				p = new PrintStream(fos, false, "UTF-8");
				for (String keyword : keywords_set) {
					if (ori_wordattr_map.containsKey(keyword)) {
						p.println(keyword + " " + ori_wordattr_map.getString(keyword));
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} finally {
				if (p != null) {
					p.close();
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 删除无用的xd字典
	 */
	public static void deleteCompiledDics() {
		// An IOException from recompiling the segment dictionaries is printed and not rethrown.
		try {
			DictionaryBL.reCompileSegmentDics();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
