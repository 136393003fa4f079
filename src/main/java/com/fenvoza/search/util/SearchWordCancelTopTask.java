/*
 * A scheduled task that clears the top flag of search words whose TopTime has passed. Each run
 * starts a background thread that checks for such ZCSearchWord rows. Only if any exist does it run
 * one bulk update with the same cutoff and log the changed row count.
 */
package com.fenvoza.search.util;

import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.orm.DAOSet;
import com.fenvoza.framework.schedule.SystemTask;
import com.fenvoza.framework.utility.LogUtil;
import com.fenvoza.schema.ZCSearchWord;

import java.util.Date;

/**
 * 置顶搜索词撤销置顶任务
 */
public class SearchWordCancelTopTask extends SystemTask {
    public static final String ID = "com.fenvoza.search.service.SearchWordCancelTopTask";

    public void execute() {
        new Thread() {
            public void run() {
                // One timestamp serves both the check and the update, so both select the same
                // rows.
                Date now = new Date();
                ZCSearchWord word = new ZCSearchWord();
                DAOSet<ZCSearchWord> set = word.query(new Q("where TopFlag='Y' and TopTime<=?", now));
                if (set != null && set.size() > 0) {
                    Q qb = new Q("update ZCSearchWord set TopFlag='N' where TopFlag='Y' and TopTime<=?", now);
                    int count = qb.executeNoQuery();
                    LogUtil.info("置顶搜索词撤销置顶任务完成，共取消置顶搜索词" + count + "条");
                }
            }
        }.start();
    }

    public String getExtendItemID() {
        return ID;
    }

    public String getExtendItemName() {
        return "@{Search.TopTask}";
    }

    public String getDefaultCronExpression() {
        // A five-field cron pattern that fires every minute.
        return "* * * * *";
    }
}
