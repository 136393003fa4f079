/*
 * Declares the privilege item codes for the search dictionary menu and registers each one with a
 * display label when the object is built. Every code is the menu ID, a dot and an action name, so
 * Add is Search.DicManager.AddGeneralWord. The constructor passes the menu ID and null to
 * AbstractMenuPriv, then calls addItem once per code with an @{...} label string.
 */
package com.fenvoza.search.privilege;

import com.fenvoza.platform.privilege.AbstractMenuPriv;

public class GeneralWordPriv extends AbstractMenuPriv {
	public static final String MenuID = "Search.DicManager";
	public static final String Add = MenuID + ".AddGeneralWord";
	public static final String Edit = MenuID + ".EditGeneralWord";
	public static final String Delete = MenuID + ".DeleteGeneralWord";
	public static final String Publish = MenuID + ".PublishGeneralWord";
	public static final String Import = MenuID + ".ImportGeneralWord";
	public static final String Export = MenuID + ".ExportGeneralWord";
	public static final String EmptyDB = MenuID + ".EmptyDB";
	public static final String Recompilation = MenuID + ".Recompilation";
	public static final String UserInputNewWordDelete = MenuID + ".DeleteUserInputNewWord";
	public static final String PublishNewWordToGeneralDB = MenuID + ".PublishNewWordToGeneralDB";
	public static final String ExtractedNewWord = MenuID + ".ExtractedNewWord";
	public static final String PublishExtractedNewWordToGeneralDB = MenuID
			+ ".PublishExtractedNewWordToGeneralDB";
	public static final String ArticleInputNewWordDelete = MenuID
			+ ".DeleteArticleInputNewWord";
	public static final String AddStopWord = MenuID + ".AddStopWord";
	public static final String EditStopWord = MenuID + ".EditStopWord";
	public static final String DeleteStopWord = MenuID + ".DeleteStopWord";
	public static final String PublishStopWord = MenuID + ".PublishStopWord";
	public static final String OfflineStopWord = MenuID + ".OfflineStopWord";
	public static final String RecompilationStopWordDic = MenuID
			+ ".RecompilationStopWordDic";
	public static final String UploadAttachmentDic = MenuID
			+ ".UploadAttachmentDic";
	public static final String DeleteAttachmentDic = MenuID
			+ ".DeleteAttachmentDic";

	/**
	 * These four codes end in plain Add, Edit, Delete and Top, unlike the general-word codes
	 * above, so they are distinct strings such as Search.DicManager.Add versus
	 * Search.DicManager.AddGeneralWord.
	 */
	public static final String SearchWordAdd = MenuID + ".Add";
	public static final String SearchWordEdit = MenuID + ".Edit";
	public static final String SearchWordDelete = MenuID + ".Delete";
	public static final String SearchWordTop = MenuID + ".Top";
	
	public GeneralWordPriv() {
		super(MenuID, null);
		// Add, Edit and Delete use the shared Common.* labels; every other item registered here
		// uses a Search.* label.
		addItem(Add, "@{Common.Add}");
		addItem(Edit, "@{Common.Edit}");
		addItem(Delete, "@{Common.Delete}");
		addItem(Publish, "@{Search.Publish}");
		addItem(Import, "@{Search.Import}");
		addItem(Export, "@{Search.Export}");
		addItem(EmptyDB, "@{Search.EmptyDB}");
		addItem(Recompilation, "@{Search.Recompilation}");

		// New-word items cover deleting user-entered and article-sourced new words and publishing
		// new or extracted words to the general store.
		addItem(UserInputNewWordDelete, "@{Search.DeleteUserInputNewWord}");
		addItem(PublishNewWordToGeneralDB,
				"@{Search.PublishNewWordToGeneralDB}");
		addItem(ExtractedNewWord, "@{Search.ExtractedNewWord}");
		addItem(PublishExtractedNewWordToGeneralDB,
				"@{Search.PublishExtractedNewWordToGeneralDB}");
		addItem(ArticleInputNewWordDelete,
				"@{Search.DeleteArticleInputNewWord}");

		// Stop-word items follow, then attachment dictionary items, then the four search-word
		// items.
		addItem(AddStopWord, "@{Search.AddStopWord}");
		addItem(EditStopWord, "@{Search.EditStopWord}");
		addItem(DeleteStopWord, "@{Search.DeleteStopWord}");
		addItem(PublishStopWord, "@{Search.PublishStopWord}");
		addItem(OfflineStopWord, "@{Search.OfflineStopWord}");
		addItem(RecompilationStopWordDic, "@{Search.RecompilationStopWordDic}");

		addItem(UploadAttachmentDic, "@{Search.UploadAttachmentDic}");
		addItem(DeleteAttachmentDic, "@{Search.DeleteAttachmentDic}");

		// The label keys here drop the Search prefix from the names, for example SearchWordAdd is
		// labelled Search.WordAdd.
		addItem(SearchWordAdd, "@{Search.WordAdd}");
		addItem(SearchWordEdit, "@{Search.WordEdit}");
		addItem(SearchWordDelete, "@{Search.WordDelete}");
		addItem(SearchWordTop, "@{Search.WordTop}");
	}
}
