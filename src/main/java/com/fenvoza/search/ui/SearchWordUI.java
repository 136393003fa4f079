/*
 * Maintains search keywords in ZCSearchWord together with their statistics rows in ZCSearchStat.
 * The listing joins each word with its stats and adds trend, daily and weekly counts taken from
 * the day-numbered CountN columns for today's day of month. Adding a word inserts its word row and
 * a current-month stat row in one transaction. Deleting removes both words and stats in one
 * commit. Edit checks for duplicate words, and the pin and unpin actions update TopFlag directly.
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
import com.fenvoza.framework.data.QueryBuilder;
import com.fenvoza.framework.data.Transaction;
import com.fenvoza.framework.i18n.Lang;
import com.fenvoza.framework.orm.DAOSet;
import com.fenvoza.framework.ui.control.DataGridAction;
import com.fenvoza.framework.utility.DateUtil;
import com.fenvoza.framework.utility.ObjectUtil;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.platform.code.YesOrNo;
import com.fenvoza.platform.util.NoUtil;
import com.fenvoza.schema.ZCSearchStat;
import com.fenvoza.schema.ZCSearchWord;

import java.util.Date;

/**
 * 关键词库维护
 */
@Alias("SearchWord")
public class SearchWordUI extends UIFacade {
	/**
	 * 加载搜索词列表
	 * 
	 * @param dga
	 */
	@Priv
	public void bindData(DataGridAction dga) {
		// The inner join lists only words that have a statistics row.
		Q q = new Q("select a.*,b.* from ZCSearchWord a, ZCSearchStat b where a.ID=b.SearchWordID");
		if (StringUtil.isNotEmpty($V("SearchName"))) {
			q.and().like("a.Word", $V("SearchName"));
		}
		// The total is taken before the ordering is appended and before the page is fetched.
		dga.setTotal(q);
		// The day of month picks the CountN column for today. For example, day 15 reads Count15.
		int day = Integer.valueOf(DateUtil.getCurrentDate("dd"));
		q.append(" order by a.TopFlag desc, a.SearchCount desc");
		DataTable dt = q.fetch(dga.getPageSize(), dga.getPageIndex());

		dt.insertColumn("TopIcon");
		dt.insertColumn("Trend");
		dt.insertColumn("DayCount");
		dt.insertColumn("WeekCount");

		for (DataRow dr : dt) {
			if (ObjectUtil.notEmpty(dr.get("TopTime"))) {
				dr.set("TopTime", DateUtil.toString(dr.getDate("TopTime"), "yyyy-MM-dd HH:mm:ss"));
			}

			// Day 1 has no earlier column in the row, so it shows "-". Otherwise today is compared
			// with yesterday. For example, Count15=8 and Count14=5 give c=3 and the up icon.
			if (day > 1) {
				long c = dr.getLong("Count" + day) - dr.getLong("Count" + (day - 1));
				dr.set("Trend",
						c == 0 ? "-"
								: (c > 0 ? "<img src='../icons/extra/icon13_up_red.gif' />"
										: "<img src='../icons/extra/icon13_down_green.gif' />"));
			} else {
				dr.set("Trend", "-");
			}
			long weekCount = 0;
			// Sums the current day and the six days before it within this month's row. For example,
			// day 10 adds Count10 down to Count4, and day 3 adds Count3 down to Count1.
			for (int i = 0; i < 7 && i < day; i++) {
				weekCount += dr.getLong("Count" + (day - i));
			}
			dr.set("WeekCount", weekCount);
			dr.set("DayCount", dr.getLong("Count" + day));

			if (YesOrNo.isYes(dr.getString("TopFlag"))) {
				dr.set("TopIcon", "<img src='../icons/extra/bullet_up.gif' title='"
						+ Lang.get("Search.Top") + "' />");
			}
		}
		dga.bindData(dt);
	}

	/**
	 * 添加普通搜索词
	 */
	@Priv("Search.DicManager.Add")
	public void add() {
		Transaction trans = Current.getTransaction();
		ZCSearchWord word = new ZCSearchWord();
		// An exact Word match already in the table blocks the insert.
		DAOSet<ZCSearchWord> set = word.query(new QueryBuilder("where Word=?", $V("Word")));
		if (set != null && set.size() > 0) {
			fail(Lang.get("Search.ExistWord"));
			return;
		}
		word.setValue(Request);
		word.setID(NoUtil.getMaxID("ZCSearchWordID"));
		word.setAddTime(new Date());
		word.setAddUser(User.getUserName());
		trans.add(word, Transaction.INSERT);

		// The stat row uses the new word's ID and text and the current yyyyMM period. It commits
		// together with the word row.
		ZCSearchStat stat = new ZCSearchStat();
		stat.setSearchWordID(word.getID());
		stat.setKeyWord(word.getWord());
		stat.setPeriod(DateUtil.getCurrentDate("yyyyMM"));
		trans.insert(stat);

		if (trans.commit()) {
			success(Lang.get("Common.AddSuccess"));
		} else {
			fail(Lang.get("Common.AddFailed"));
		}
	}

	/**
	 * 编辑普通搜索词
	 */
	@Priv("Search.DicManager.Edit")
	public void save() {
		long id = $L("ID");
		if (id == 0) {
			fail(Lang.get("Common.InvalidID"));
			return;
		}
		ZCSearchWord word = new ZCSearchWord();
		word.setID(id);
		word.fill();

		ZCSearchWord searchWordDAO = new ZCSearchWord();
		searchWordDAO.setWord($V("Word"));
		// The duplicate lookup runs only when the trimmed request Word differs from the stored
		// word, so saving an unchanged word does not report itself as a duplicate.
		if (!word.getWord().equals($V("Word").trim())) {
			DAOSet<ZCSearchWord> set = searchWordDAO.query();
			if (set != null && set.size() > 0) {
				fail(Lang.get("Search.ExistWord"));
				return;
			}
		}
		Transaction trans = Current.getTransaction();
		word.setValue(Request);
		word.setModifyTime(new Date());
		word.setModifyUser(User.getUserName());
		trans.add(word, Transaction.UPDATE);

		if (trans.commit()) {
			success(Lang.get("Common.SaveSuccess"));
		} else {
			fail(Lang.get("Common.SaveFailed"));
		}
	}

	/**
	 * 删除普通搜索词
	 */
	@Priv("Search.DicManager.Delete")
	public void del() {
		String IDs = $V("IDs");
		if (ObjectUtil.empty(IDs)) {
			fail(Lang.get("Common.InvalidID"));
			return;
		}
		Transaction trans = Current.getTransaction();
		Q qb = new Q().where().in("ID", IDs);
		DAOSet<ZCSearchWord> words = new ZCSearchWord().query(qb);
		trans.add(words, Transaction.DELETE);

		// Stats are matched by SearchWordID against the same IDs, so words and their statistics
		// are removed in one commit.
		Q qb1 = new Q().where().in("SearchWordID", IDs);
		DAOSet<ZCSearchStat> stats = new ZCSearchStat().query(qb1);
		trans.add(stats, Transaction.DELETE);

		if (trans.commit()) {
			success(Lang.get("Common.DeleteSuccess"));
		} else {
			fail(Lang.get("Common.DeleteFailed"));
		}
	}

	/**
	 * 置顶
	 */
	@Priv("Search.DicManager.Top")
	public void setTop() {
		String ids = $V("IDs");
		String topTime = $V("TopTime");
		Date date = null;
		// A TopTime that is not a valid date-time leaves date null. The word is still pinned, with
		// a null TopTime.
		if (DateUtil.isDateTime(topTime)) {
			date = DateUtil.parseDateTime(topTime);
		}

		Q qb = new Q("update ZCSearchWord set TopFlag='Y',TopTime=?,ModifyTime=?",
				date, DateUtil.parseDateTime(DateUtil.getCurrentDateTime()));
		qb.where().in("ID", ids);
		qb.executeNoQuery();
		success(Lang.get("Common.ExecuteSuccess"));
	}

	/**
	 * 取消置顶
	 */
	@Priv("Search.DicManager.Top")
	public void cancelTop() {
		String ids = $V("IDs");

		// Unpinning clears only TopFlag and leaves TopTime as stored.
		Q qb = new Q("update ZCSearchWord set TopFlag='N',ModifyTime=?",
				DateUtil.parseDateTime(DateUtil.getCurrentDateTime()));
		qb.where().in("ID", ids);
		qb.executeNoQuery();
		success(Lang.get("Common.ExecuteSuccess"));
	}
}
