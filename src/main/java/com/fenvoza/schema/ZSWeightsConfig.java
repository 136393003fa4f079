/*
 * Maps one row of ZSWeightsConfig through the DAO base class: a weight entry whose Type picks
 * field, balance, distance or custom weighting, with optional sub-type, name, field value, weight,
 * enabled flag and range. Only setters are declared here, and the key can be set from a number or
 * from text.
 */
package com.fenvoza.schema;

import com.fenvoza.framework.annotation.dao.Column;
import com.fenvoza.framework.annotation.dao.Indexes;
import com.fenvoza.framework.annotation.dao.Table;
import com.fenvoza.framework.orm.DAO;
import com.fenvoza.framework.utility.StringUtil;

import java.util.Date;

/**
 * 搜索权值配置表，以Type区分字段、平衡、距离、自定义权值
 */
@Table("ZSWeightsConfig")
@Indexes("")
public class ZSWeightsConfig extends DAO<ZSWeightsConfig> {
	@Column(type = 7, mandatory = true, pk = true)
	protected Long ID;

	/**
	 * 类别：1-字段 2-平衡 3-距离 4-自定义
	 */
	@Column(type = 1, length = 2, mandatory = true)
	protected String Type;

	@Column(type = 1, length = 100)
	protected String SubType;

	@Column(type = 1, length = 100)
	protected String Name;

	@Column(type = 1, length = 200)
	protected String Fieldvalue;

	/**
	 * Boxed, so a row without a weight keeps null; setWeights always stores a value.
	 */
	@Column(type = 5)
	protected Double Weights;

	/**
	 * 是否启用：Y/N
	 */
	@Column(type = 1, length = 1)
	protected String Enabled;

	@Column(type = 1, length = 2)
	protected String RangeOfAction;

	@Column(type = 1, length = 50, mandatory = true)
	protected String AddUser;

	@Column(type = 12, mandatory = true)
	protected Date AddTime;

	@Column(type = 1, length = 50)
	protected String ModifyUser;

	@Column(type = 12)
	protected Date ModifyTime;

	public void setID(long aID) {
		ID = new Long(aID);
	}

	/**
	 * Text form of the key: a value StringUtil.isNull reports as null clears the key, and anything
	 * else is parsed by new Long, which throws NumberFormatException on text such as "12a".
	 */
	public void setID(String aID) {
		if (StringUtil.isNull(aID)) {
			ID = null;
			return;
		}
		ID = new Long(aID);
	}

	public void setType(String aType) {
		Type = aType;
	}

	public void setSubType(String aSubType) {
		SubType = aSubType;
	}

	public void setName(String aName) {
		Name = aName;
	}

	public void setWeights(double aWeights) {
		Weights = new Double(aWeights);
	}

	public void setEnabled(String aEnabled) {
		Enabled = aEnabled;
	}

	public void setRangeOfAction(String aRangeOfAction) {
		RangeOfAction = aRangeOfAction;
	}

	public void setAddUser(String aAddUser) {
		AddUser = aAddUser;
	}

	public void setAddTime(Date aAddTime) {
		AddTime = aAddTime;
	}

	public void setModifyUser(String aModifyUser) {
		ModifyUser = aModifyUser;
	}

	public void setModifyTime(Date aModifyTime) {
		ModifyTime = aModifyTime;
	}

}
