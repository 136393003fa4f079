/*
 * Serves the stop-word page of the dictionary manager. It lists ZSDictionary rows of the stop-word
 * type, adds and edits them through DictionaryBL.check and the current transaction, and deletes
 * them. It also switches their status between published and offline with direct update statements.
 * Recompilation runs in a background task that rewrites two dictionary files from the published
 * rows alone and then rebuilds the segment dictionaries, so publish or offline changes reach those
 * files only after a recompile.
 */
package com.fenvoza.search.ui;

import com.fenvoza.framework.Current;
import com.fenvoza.framework.UIFacade;
import com.fenvoza.framework.User;
import com.fenvoza.framework.annotation.Alias;
import com.fenvoza.framework.annotation.Priv;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.data.Transaction;
import com.fenvoza.framework.i18n.Lang;
import com.fenvoza.framework.orm.DAOSet;
import com.fenvoza.framework.ui.control.DataGridAction;
import com.fenvoza.framework.ui.control.LongTimeTask;
import com.fenvoza.framework.utility.DateUtil;
import com.fenvoza.framework.utility.HtmlUtil;
import com.fenvoza.framework.utility.ObjectUtil;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.platform.util.NoUtil;
import com.fenvoza.schema.ZSDictionary;
import com.fenvoza.search.bl.DictionaryBL;
import com.fenvoza.search.code.DicWord;
import com.fenvoza.search.code.DicWordStatus;
import com.fenvoza.search.code.DicWordType;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

@Alias("StopWordManager")
public class StopWordManagerUI extends UIFacade {
    @Priv("Search.DicManager")
    public void bindData(DataGridAction dga) {
        String rootWord = $V("RootWord");
        Q q = new Q("select * from ZSDictionary where Type=?", DicWordType.StopWord);
        // An empty RootWord leaves the query limited to the stop-word type. Otherwise the value
        // goes to like exactly as typed, so a percent sign supplied by the user gives a fuzzy
        // match.
        if (StringUtil.isNotEmpty(rootWord)) {
            q.and().like("RootWord", rootWord);// 加百分号则表示模糊匹配
        }

        q.append(" order by addtime desc ");

        // The total is taken from the whole query so the grid can show the full count, while fetch
        // returns only the requested page.
        dga.setTotal(q);
        DataTable dt = q.fetch(dga.getPageSize(), dga.getPageIndex());
        // Replaces the Status codes with their labels from the Search.DicWordStatus code map
        // before binding.
        dt.decodeColumn("Status", HtmlUtil.codeToMapx("Search.DicWordStatus"));
        dga.bindData(dt);
    }

    @Priv("Search.DicManager.AddStopWord")
    public void add() {
        Transaction trans = Current.getTransaction();
        ZSDictionary word = new ZSDictionary();
        // Request fields are copied in first, and then ID, type, status and the add fields are
        // set, so any posted values for those columns are overwritten. A new stop word always
        // starts as a draft.
        word.setValue(Request);
        word.setID(NoUtil.getMaxID("ZSDictionaryID"));
        word.setType(DicWordType.StopWord);
        word.setStatus(DicWordStatus.Draft);
        word.setAddTime(new java.util.Date());
        word.setAddUser(User.getUserName());
        // A non-null message from the check stops the insert before anything is added to the
        // transaction.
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

    @Priv("Search.DicManager.EditStopWord")
    public void edit() {
        long id = $L("ID");
        // A zero ID is rejected before any row is loaded.
        if (id == 0) {
            fail(Lang.get("Common.InvalidID"));
            return;
        }
        ZSDictionary word = new ZSDictionary();
        word.setID(id);
        // The stored row is loaded first so that fields missing from the request keep their saved
        // values when the request is merged in.
        word.fill();

        Transaction trans = Current.getTransaction();
        word.setValue(Request);
        word.setModifyTime(new java.util.Date());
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

    @Priv("Search.DicManager.DeleteStopWord")
    public void del() {
        String IDs = $V("IDs");
        if (ObjectUtil.empty(IDs)) {
            fail(Lang.get("Common.InvalidID"));
            return;
        }
        Transaction trans = Current.getTransaction();
        // IDs goes to the in clause as posted. The matching rows are loaded and then deleted in a
        // single commit.
        Q qb = new Q().where().in("ID", IDs);
        DAOSet<ZSDictionary> words = new ZSDictionary().query(qb);
        trans.add(words, Transaction.DELETE);
        if (trans.commit()) {
            success(Lang.get("Common.DeleteSuccess"));
        } else {
            fail(Lang.get("Common.DeleteFailed"));
        }
    }

    @Priv("Search.DicManager.PublishStopWord")
    public void publish() {
        String IDs = $V("IDs");
        if (ObjectUtil.empty(IDs)) {
            fail(Lang.get("Common.InvalidID"));
            return;
        }
        // The rows are updated in place, without loading them or using the transaction. The
        // success message follows once the statement runs, whatever number of rows it matched.
        Q qb = new Q().update("zsdictionary");
        qb.set("status", DicWordStatus.Published);// 3代表发布
        qb.set("modifyuser", User.getUserName());
        // The current time is formatted to text and parsed back, which gives a Date for the modify
        // time column.
        qb.set("modifytime", DateUtil.parseDateTime(DateUtil.getCurrentDateTime()));
        qb.where().in("ID", IDs);
        qb.executeNoQuery();
        success(Lang.get("Common.ExecuteSuccess"));
    }

    @Priv("Search.DicManager.OfflineStopWord")
    public void offline() {
        String IDs = $V("IDs");
        if (ObjectUtil.empty(IDs)) {
            fail(Lang.get("Common.InvalidID"));
            return;
        }
        Q qb = new Q().update("zsdictionary");
        // Offline rows are left out of the next recompilation, which reads only published rows.
        qb.set("status", DicWordStatus.Offline);// 4代表下线
        qb.set("modifyuser", User.getUserName());
        qb.set("modifytime", DateUtil.parseDateTime(DateUtil.getCurrentDateTime()));
        qb.where().in("ID", IDs);
        qb.executeNoQuery();
        success(Lang.get("Common.ExecuteSuccess"));
    }

    /**
     * 全量重新编译
     */
    @Priv("Search.DicManager.RecompilationStopWordDic")
    public void recompilation() {
        // The rebuild runs in a LongTimeTask so the request returns at once. Exceptions inside it
        // are printed and not rethrown.
        LongTimeTask ltt = new LongTimeTask() {
            public void execute() {
                try {
                    recompileStopDictionary();
                    // The stop-word files are written before the segment dictionaries are rebuilt.
                    DictionaryBL.reCompileSegmentDics();// 重新编译分词词典
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        ltt.setUser(User.getCurrent());
        ltt.start();
        // The task ID is handed back so the page can refer to the running task.
        $S("TaskID", ltt.getTaskID() + "");
    }

    /**
     * 重建停用词典
     */
    public static void recompileStopDictionary() {
        // The published stop words are fetched before the old stop-word dictionaries are deleted,
        // so the data is already in hand when the files are cleared.
        DataTable dt = new Q("select RootWord from ZSDictionary where Type=? and Status=?", DicWordType.StopWord, DicWordStatus.Published).fetch();
        DictionaryBL.deleteAllStopWordDic();

        FileOutputStream outCharacter = null;
        BufferedOutputStream bosCharacter = null;
        PrintStream pCharacter = null;
        FileOutputStream outWord = null;
        BufferedOutputStream bosWord = null;
        PrintStream pWord = null;
        String characterDic = DicWord.STOP_CHARACTOR_DIC;
        String wordDic = DicWord.STOP_WORD_DIC;
        try {
            outCharacter = new FileOutputStream(characterDic);
            // Each file gets a buffer of ten million bytes, and the print streams do not flush on
            // their own. Output is therefore written out when the streams are closed in the
            // finally block.
            bosCharacter = new BufferedOutputStream(outCharacter, 10000000);
            pCharacter = new PrintStream(bosCharacter, false, "UTF-8");
            outWord = new FileOutputStream(wordDic);
            bosWord = new BufferedOutputStream(outWord, 10000000);
            pWord = new PrintStream(bosWord, false, "UTF-8");
            for (DataRow dr : dt) {
                String word = dr.getString("rootword");
                // Blank words are skipped. A trimmed length above one goes to the word file, and a
                // length of exactly one goes to the character file. For example, "ab " trims to
                // length 2 and goes to the word file, but it is written untrimmed, trailing space
                // included.
                if (StringUtil.isNotNull(word.trim())) {
                    if (word.trim().length() > 1) {
                        pWord.println(word);
                    } else {
                        pCharacter.println(word);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try so that one failure does not stop the rest.
            // Closing the PrintStream first pushes its buffered lines through.
            if (pCharacter != null) {
                try {
                    pCharacter.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bosCharacter != null) {
                try {
                    bosCharacter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outCharacter != null) {
                try {
                    outCharacter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (pWord != null) {
                try {
                    pWord.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bosWord != null) {
                try {
                    bosWord.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outWord != null) {
                try {
                    outWord.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
