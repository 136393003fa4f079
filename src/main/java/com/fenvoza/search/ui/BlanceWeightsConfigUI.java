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
import com.fenvoza.framework.ui.control.DataGridAction;
import com.fenvoza.platform.util.NoUtil;
import com.fenvoza.schema.ZSWeightsConfig;
import com.fenvoza.search.bl.WeightsConfigBL;
import com.fenvoza.search.code.WeightsConfigRangeType;
import com.fenvoza.search.code.WeightsConfigType;

import java.util.Date;
import java.util.List;

@Alias("BlanceWeightsConfig")
public class BlanceWeightsConfigUI extends UIFacade {
	@Priv("Search.WeightsConfig")
	public void bindData(DataGridAction dga) {
		// Type "2" marks balance-weight rows in ZSWeightsConfig.
		Q q = new Q("select * from ZSWeightsConfig where Type=?", new Object[] { WeightsConfigType.BlanceWeightsConfig });
		dga.setTotal(q);
		DataTable dt = q.fetch(dga.getPageSize(), dga.getPageIndex());
		DataTable stored = q.fetch();
		List<String> list = WeightsConfigBL.getDocumentField();

		// Every document field without a stored row on any page gets a placeholder row, enabled,
		// with weight 0.0, so the grid shows all fields. A placeholder row is not saved until it
		// is edited.
		for (String fieldname : list) {
			boolean flag = true;
			for (DataRow dr : stored) {
				if (fieldname.equals(dr.getString("SubType"))) {
					flag = false;
					break;
				}
			}
			if (flag) {
				ZSWeightsConfig config = new ZSWeightsConfig();
				config.setSubType(fieldname);
				config.setName(fieldname);
				config.setEnabled("Y");
				config.setWeights(0.0);
				config.setType(WeightsConfigType.BlanceWeightsConfig);
				config.setRangeOfAction(WeightsConfigRangeType.All);
				dt.insertRow(config.toDataRow());
			}
		}
		// The sort runs after the placeholders are added, so stored rows and placeholders are
		// mixed by Name.
		dt.sort("Name", "DESC");
		dga.bindData(dt);
	}

	@Priv("Search.WeightsConfig.EditBlanceWeights")
	public void edit() {
		Transaction trans = Current.getTransaction();
		long id = $L("ID");
		// An ID of 0 means a new record. It gets a fresh ID and is queued as an insert; any
		// other ID is loaded and queued as an update.
		if (id == 0) {
			ZSWeightsConfig config = new ZSWeightsConfig();
			config.setValue(Request);
			config.setID(NoUtil.getMaxID("ZSWeightsConfigID"));
			config.setType(WeightsConfigType.BlanceWeightsConfig);
			config.setAddTime(new Date());
			config.setAddUser(User.getUserName());
			trans.add(config, Transaction.INSERT);
		} else {
			ZSWeightsConfig config = new ZSWeightsConfig();
			config.setID(id);
			// fill runs before setValue, so columns missing from the request keep their stored
			// values.
			config.fill();
			config.setValue(Request);
			config.setModifyTime(new Date());
			config.setModifyUser(User.getUserName());
			trans.add(config, Transaction.UPDATE);
		}
		if (trans.commit()) {
			// The cache is reloaded only after a successful commit, so it never holds changes that
			// were not saved.
			WeightsConfigBL.reload();
			success(Lang.get("Common.SaveSuccess"));
		} else {
			fail(Lang.get("Common.SaveFailed"));
		}
	}
}
