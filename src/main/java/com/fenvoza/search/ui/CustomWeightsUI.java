/*
 * Handles admin requests for weight-configuration rows of the custom type in ZSWeightsConfig: a
 * paged grid, add, edit, delete and loading one row into a form. It also builds option lists of
 * plugin IDs and names and of index field names. Each write goes through the current transaction.
 * Only after a successful commit does it call CustomWeightsBL.refresh, so the cached weights
 * follow the table. Every public method carries a @Priv permission annotation.
 */
package com.fenvoza.search.ui;

import com.fenvoza.framework.Current;
import com.fenvoza.framework.UIFacade;
import com.fenvoza.framework.User;
import com.fenvoza.framework.annotation.Alias;
import com.fenvoza.framework.annotation.Priv;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.data.Transaction;
import com.fenvoza.framework.extend.plugin.PluginConfig;
import com.fenvoza.framework.extend.plugin.PluginManager;
import com.fenvoza.framework.i18n.Lang;
import com.fenvoza.framework.orm.DAOSet;
import com.fenvoza.framework.ui.control.DataGridAction;
import com.fenvoza.framework.utility.HtmlUtil;
import com.fenvoza.framework.utility.ObjectUtil;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.platform.util.NoUtil;
import com.fenvoza.schema.ZSWeightsConfig;
import com.fenvoza.search.IIndexType;
import com.fenvoza.search.bl.CustomWeightsBL;
import com.fenvoza.search.code.WeightsConfigType;
import com.fenvoza.search.service.SearchService;

import java.util.Date;
import java.util.List;

import org.apache.lucene.document.Field;

@Alias("CustomWeights")
public class CustomWeightsUI extends UIFacade {
	@Priv("Search.WeightsConfig")
	public void bindData(DataGridAction dga) {
		Q q = new Q("select * from ZSWeightsConfig where Type=?", new Object[] { WeightsConfigType.CustomWeightsConfig });
		// Ordered before paging, so the pages follow one another by name.
		q.append(" order by Name desc, ID");
		DataTable dt = q.fetch(dga.getPageSize(), dga.getPageIndex());
		// Turns the stored Enabled codes into display text using the YesOrNo code table.
		dt.decodeColumn("Enabled", HtmlUtil.codeToMapx("YesOrNo"));
		dga.setTotal(q);
		dga.bindData(dt);
	}

	@Priv("Search.WeightsConfig")
	public DataTable getPluginList() {
		DataTable dt = new DataTable();
		dt.insertColumn("ID");
		dt.insertColumn("Name");
		for (PluginConfig pc : PluginManager.getInstance().getAllPluginConfig()) {
			dt.insertRow(new Object[] { pc.getID(), pc.getName() });
		}
		return dt;
	}

	@Priv("Search.WeightsConfig")
	public DataTable getFieldList() {
		List<IIndexType> list = SearchService.getInstance().getAll();
		// Keyed by field name, so a field found in several index types appears only once. The name
		// serves as both key and value.
		Mapx<String, String> fieldMapx = new Mapx<String, String>();
		for (IIndexType indexType : list) {
			List<Field> fields = indexType.getFields();
			for (Field field : fields) {
				fieldMapx.put(field.name(), field.name());
			}
		}
		return fieldMapx.toDataTable();
	}

	@Priv("Search.WeightsConfig.AddCustomConfig")
	public void add() {
		Transaction trans = Current.getTransaction();
		ZSWeightsConfig config = new ZSWeightsConfig();
		// ID and Type are set after the request values, so whatever the request sends for them is
		// replaced by a fresh sequence ID and the custom type.
		config.setValue(Request);
		config.setID(NoUtil.getMaxID("ZSWeightsConfigID"));
		config.setType(WeightsConfigType.CustomWeightsConfig);
		config.setAddTime(new Date());
		config.setAddUser(User.getUserName());
		trans.add(config, Transaction.INSERT);
		if (trans.commit()) {
			// The cache is refreshed only after a successful commit, so a failed insert leaves it
			// unchanged.
			CustomWeightsBL.refresh();
			success(Lang.get("Common.AddSuccess"));
		} else {
			fail(Lang.get("Common.AddFailed"));
		}
	}

	@Priv("Search.WeightsConfig.EditCustomConfig")
	public void edit() {
		// An empty ID stops here. Otherwise fill loads the stored row before the request values
		// are applied over it.
		if (ObjectUtil.empty($V("ID"))) {
			fail(Lang.get("Common.InvalidID"));
			return;
		}
		ZSWeightsConfig config = new ZSWeightsConfig();
		config.setID($V("ID"));
		config.fill();
		Transaction trans = Current.getTransaction();
		config.setValue(Request);
		config.setModifyTime(new Date());
		config.setModifyUser(User.getUserName());
		trans.add(config, Transaction.UPDATE);
		if (trans.commit()) {
			CustomWeightsBL.refresh();
			success(Lang.get("Common.SaveSuccess"));
		} else {
			fail(Lang.get("Common.SaveFailed"));
		}
	}

	@Priv("Search.WeightsConfig.DeleteCustomConfig")
	public void del() {
		String IDs = $V("IDs");
		if (ObjectUtil.empty(IDs)) {
			fail(Lang.get("Common.InvalidID"));
			return;
		}
		Transaction trans = Current.getTransaction();
		// IDs is a comma-separated list given to in(). The delete below removes every matching
		// row in the same transaction.
		Q q = new Q().where().in("ID", IDs);
		// Loads the matching rows first so the transaction can delete each one. An ID list that
		// matches no rows deletes nothing.
		DAOSet<ZSWeightsConfig> configs = new ZSWeightsConfig().query(q);
		trans.add(configs, Transaction.DELETE);
		if (trans.commit()) {
			CustomWeightsBL.refresh();
			success(Lang.get("Common.DeleteSuccess"));
		} else {
			fail(Lang.get("Common.DeleteFailed"));
		}
	}

	@Priv
	public void initData() {
		String ID = $V("ID");
		// Loads one row into the response for a form. With no ID the response is left unchanged.
		if (StringUtil.isNotNull(ID)) {
			ZSWeightsConfig config = new ZSWeightsConfig();
			config.setID(ID);
			config.fill();
			Response.putAll(config.toCaseIgnoreMapx());
		}
	}
}
