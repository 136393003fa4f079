/*
 * Declares the privilege codes for the search weights configuration menu, each formed as
 * Search.WeightsConfig plus a dot and an action name, and registers all nine with labels in the
 * constructor after passing the menu ID and null to AbstractMenuPriv.
 */
package com.fenvoza.search.privilege;

import com.fenvoza.platform.privilege.AbstractMenuPriv;

public class WeightsConfigPriv extends AbstractMenuPriv {
	public static final String MenuID = "Search.WeightsConfig";
	public static final String EditFieldWeights = MenuID + ".EditFieldWeights";
	/**
	 * The Blance spelling is part of both the code string and its label key, so renaming it
	 * changes the code value.
	 */
	public static final String EditBlanceWeights = MenuID
			+ ".EditBlanceWeights";
	public static final String EditDistanceWeights = MenuID
			+ ".EditDistanceWeights";
	public static final String AddQueryPositionConfig = MenuID
			+ ".AddQueryPositionConfig";
	public static final String EditQueryPositionConfig = MenuID
			+ ".EditQueryPositionConfig";
	public static final String DeleteQueryPositionConfig = MenuID
			+ ".DeleteQueryPositionConfig";
	public static final String AddCustomConfig = MenuID + ".AddCustomConfig";
	public static final String EditCustomConfig = MenuID + ".EditCustomConfig";
	public static final String DeleteCustomConfig = MenuID
			+ ".DeleteCustomConfig";

	public WeightsConfigPriv() {
		super(MenuID, null);
		addItem(EditFieldWeights, "@{Search.FieldWeightsEdit}");
		addItem(EditBlanceWeights, "@{Search.EditBlanceWeights}");
		addItem(EditDistanceWeights, "@{Search.EditDistanceWeights}");
		// The three query-position items use the shared Common.New, Common.Edit and Common.Delete
		// labels, so their text alone does not say what they act on.
		addItem(AddQueryPositionConfig, "@{Common.New}");
		addItem(EditQueryPositionConfig, "@{Common.Edit}");
		addItem(DeleteQueryPositionConfig, "@{Common.Delete}");
		addItem(AddCustomConfig, "@{Search.AddCustomConfig}");
		addItem(EditCustomConfig, "@{Search.EditCustomConfig}");
		addItem(DeleteCustomConfig, "@{Search.DeleteCustomConfig}");

	}
}
