/*
 * Manages words recorded as user-input new words. It lists them in a paged grid and deletes chosen
 * rows in one transaction. It moves chosen rows into the general-word type as drafts with a direct
 * update. init sets a Flag value for the page and needs no login.
 */
package com.fenvoza.search.ui;

import com.fenvoza.framework.Current;
import com.fenvoza.framework.UIFacade;
import com.fenvoza.framework.User;
import com.fenvoza.framework.annotation.Alias;
import com.fenvoza.framework.annotation.Priv;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.data.Transaction;
import com.fenvoza.framework.i18n.Lang;
import com.fenvoza.framework.orm.DAOSet;
import com.fenvoza.framework.ui.control.DataGridAction;
import com.fenvoza.framework.utility.DateUtil;
import com.fenvoza.framework.utility.HtmlUtil;
import com.fenvoza.framework.utility.ObjectUtil;
import com.fenvoza.schema.ZSDictionary;
import com.fenvoza.search.code.DicWordStatus;
import com.fenvoza.search.code.DicWordType;

@Alias("UserInputNewWord")
public class UserInputNewWordManagerUI extends UIFacade {
    @Priv("Search.DicManager")
    public void bindData(DataGridAction dga) {
        // Only the user-input type is filtered and no order is given, so rows come back in the
        // order the database returns.
        Q q = new Q("select * from ZSDictionary where Type=?", DicWordType.UserInputWord);
        dga.setTotal(q);
        DataTable dt = q.fetch(dga.getPageSize(), dga.getPageIndex());
        dt.decodeColumn("Status", HtmlUtil.codeToMapx("Search.DicWordStatus"));
        dga.bindData(dt);
    }

    @Priv("Search.DicManager.DeleteUserInputNewWord")
    public void del() {
        String IDs = $V("IDs");
        if (ObjectUtil.empty(IDs)) {
            fail(Lang.get("Common.InvalidID"));
            return;
        }
        Transaction trans = Current.getTransaction();
        // IDs goes to the in clause as posted. The matched rows are loaded and then deleted in one
        // commit.
        Q qb = new Q().where().in("ID", IDs);
        DAOSet<ZSDictionary> words = new ZSDictionary().query(qb);
        trans.add(words, Transaction.DELETE);
        if (trans.commit()) {
            success(Lang.get("Common.DeleteSuccess"));
        } else {
            fail(Lang.get("Common.DeleteFailed"));
        }
    }

    @Priv("Search.DicManager.PublishNewWordToGeneralDB")
    public void publish() {
        String IDs = $V("IDs");
        if (ObjectUtil.empty(IDs)) {
            fail(Lang.get("Common.InvalidID"));
            return;
        }
        // Changing Type moves the rows out of this grid and into the general-word type. Status is
        // reset to Draft, so the rows enter the general list unpublished, and the success message
        // follows whatever number of rows matched.
        Q qb = new Q().update("ZSDictionary").set("Type", DicWordType.GeneralWord);
        qb.set("Status", DicWordStatus.Draft);// 变换为草稿
        qb.set("ModifyUser", User.getUserName());
        qb.set("ModifyTime", DateUtil.parseDateTime(DateUtil.getCurrentDateTime()));
        qb.where().in("ID", IDs);
        qb.executeNoQuery();
        success(Lang.get("Common.ExecuteSuccess"));
    }
    
    /**
     * login=false lets this method run for callers who are not logged in. It only stores a fixed
     * string under Flag.
     */
    @Priv(login=false)
    public void init(){
    	$S("Flag", "ee6b3bde58583e8bdafe4bbb6e78988e69d83e68980e69c89");
    }
}
