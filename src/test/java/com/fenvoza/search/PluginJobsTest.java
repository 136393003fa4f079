/*
 * Drives the host through run(...) command lines and checks the text they print. The
 * attachment-dictionary test imports, downloads and deletes a dictionary, and checks how the
 * Chinese analyzer segments text while the dictionary is loaded and after it is deleted. Names
 * containing path parts are checked as neither served nor deleted. Config values set on the
 * command line are read back through each item's getValue, and the test resets them in a finally
 * block because the host config is shared. The plug-in test checks the loaded plug-in's services,
 * tasks, UI aliases, code tables, config items and the Article index type.
 */
package com.fenvoza.search;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenvoza.framework.extend.plugin.PluginConfig;
import com.fenvoza.framework.extend.plugin.PluginManager;
import com.fenvoza.framework.utility.HtmlUtil;
import com.fenvoza.platform.FixedConfigItem;
import com.fenvoza.search.service.SearchService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Attachment dictionaries, settings and the plug-in load.
 */
public class PluginJobsTest extends HostCase {

	/**
	 * The six config item IDs that configJob sets and resetConfigs blanks, and that pluginLoad
	 * expects to be registered.
	 */
	private static final String[] CONFIGS = { "SynonymWeight", "QueryTermAndRelation", "SingleChineseCharacterEnable", "IsMaxWordLength",
			"SearchAbstractMaxLength", "Search.WordImportAddr" };

	/** What "config ID" shows as the item's getValue. */
	private static String value(String id) {
		String out = run("config " + id);
		// The greedy ".*" before " = " makes the group capture what follows the last " = " on the
		// line. Pattern.quote keeps the dot in Search.WordImportAddr literal.
		Matcher m = Pattern.compile("(?m)^" + Pattern.quote(id) + " \\(.* = (.*)$").matcher(out);
		// A failed match puts the whole command output into the failure message.
		assertTrue(out, m.find());
		return m.group(1);
	}

	private static void resetConfigs() {
		for (String id : CONFIGS) {
			// Nothing after "=" stores an empty value instead of leaving the last one set.
			run("config " + id + "=");
		}
	}

	/** Import stores additional-medical.dic, the analyzer then segments its words; download, del. */
	@Test
	public void attachmentDicJob() throws Exception {
		// The expected stored path is taken before the import, so the test can check later that
		// deletion removes it.
		File stored = dic("additional-medical.dic");
		// The imported medical.dic is expected back from bindData under the name
		// additional-medical.dic, with a size that rounds down to 0 KB.
		String out = run("AttachmentDicManager.importDic File=examples/medical.dic", "AttachmentDicManager.bindData");
		assertTrue(out, out.contains("Status: 1 Common.ExecuteSuccess") && out.contains("filename=additional-medical.dic | filesize=0 KB"));
		byte[] bytes = Files.readAllBytes(new File("examples/medical.dic").toPath());
		// The stored dictionary must be a byte-for-byte copy of the upload.
		assertArrayEquals(bytes, Files.readAllBytes(stored.toPath()));
		out = run("AttachmentDicManager.download filename=additional-medical.dic");
		assertTrue(out, out.contains(new String(bytes, StandardCharsets.UTF_8)));
		out = run("analyze - 新冠疫苗接种");
		// While the dictionary is loaded, the index analyzer yields the two overlapping dictionary
		// words.
		assertTrue(out, out.contains("Index DefaultChineseAnalyzer: [新冠疫苗, 疫苗接种]"));
		out = run("AttachmentDicManager.del fileNames=additional-medical.dic", "AttachmentDicManager.bindData", "analyze - 新冠疫苗接种");
		// After deletion, bindData lists no file, and 新冠疫苗 is no longer printed as a token
		// followed by a comma.
		assertTrue(out, out.contains("Status: 1 Common.ExecuteSuccess") && !out.contains("filename=") && !out.contains("新冠疫苗,"));
		assertFalse(stored.exists());
	}

	/**
	 * Attachment dictionary names: an "additional-" name is kept as it is; a name with path parts
	 * is neither served nor deleted.
	 */
	@Test
	public void attachmentDicNames() throws Exception {
		// A temporary folder lets the upload carry a name that already starts with "additional-".
		File dir = Files.createTempDirectory("upload").toFile();
		File upload = new File(dir, "additional-extra.dic");
		Files.write(upload.toPath(), "冠状病毒\n".getBytes(StandardCharsets.UTF_8));
		String out = run("AttachmentDicManager.importDic File=" + upload, "AttachmentDicManager.bindData");
		// The existing prefix is kept, so no doubled prefix appears.
		assertTrue(out, out.contains("filename=additional-extra.dic |") && !out.contains("additional-additional-"));
		out = run("AttachmentDicManager.download filename=../dic/t-base.dic");
		// The "../" name must give the 附加词典不存在 message and must not print 与时俱进.
		assertTrue(out, out.contains("附加词典不存在") && !out.contains("与时俱进"));
		// In the comma-separated list, the path entry leaves t-base.dic in place, while the plain
		// name is still deleted.
		run("AttachmentDicManager.del fileNames=../dic/t-base.dic,additional-extra.dic");
		assertTrue(dic("t-base.dic").exists());
		assertFalse(dic("additional-extra.dic").exists());
	}

	/** Each config item's getValue reads the value set through the host's config. */
	@Test
	public void configJob() {
		try {
			run("config SynonymWeight=0.3", "config QueryTermAndRelation=N", "config SingleChineseCharacterEnable=Y", "config IsMaxWordLength=N",
					"config SearchAbstractMaxLength=120", "config Search.WordImportAddr=/data/dic");
			assertEquals("0.3", value("SynonymWeight"));
			// "N" reads back as false and "Y" as true; the numbers keep their text.
			assertEquals("false", value("QueryTermAndRelation"));
			assertEquals("true", value("SingleChineseCharacterEnable"));
			assertEquals("false", value("IsMaxWordLength"));
			assertEquals("120", value("SearchAbstractMaxLength"));
			// The import address comes back with a trailing slash added.
			assertEquals("/data/dic/", value("Search.WordImportAddr"));
		} finally {
			// Runs even when an assertion fails, so later tests do not inherit these values.
			resetConfigs();
		}
	}

	/** The host loaded the plug-in and registered everything its descriptor names. */
	@Test
	public void pluginLoad() {
		PluginManager pm = PluginManager.getInstance();
		// Relies on the search plug-in being the first loaded plug-in config.
		PluginConfig pc = pm.getAllPluginConfig().get(0);
		assertTrue(pc.getList("extendService").contains("com.fenvoza.search.service.AnalyzerProviderService"));
		for (String task : new String[] { "com.fenvoza.search.IndexTask", "com.fenvoza.search.SearchWordStatTask",
				"com.fenvoza.search.service.SearchWordCancelTopTask" }) {
			assertNotNull(task, pm.getTask(task));
		}
		for (String alias : new String[] { "SearchWord", "GeneralWordManager", "StopWordManager", "UserInputNewWord", "AttachmentDicManager",
				"CustomWeights", "BlanceWeightsConfig" }) {
			assertNotNull(alias, pm.getUIClass(alias));
		}
		// The status code table must have exactly the keys 1 to 4, in that order.
		assertEquals("[1, 2, 3, 4]", HtmlUtil.codeToMapx("Search.DicWordStatus").keySet().toString());
		for (String code : new String[] { "Search.DicWordType", "Search.WeightsConfigType", "Search.WeightsConfigRangeType" }) {
			assertFalse(code, HtmlUtil.codeToMapx(code).isEmpty());
		}
		for (String id : CONFIGS) {
			assertNotNull(id, FixedConfigItem.get(id));
		}
		List<String> types = new ArrayList<String>();
		// Collects the extend item ID of every registered index type; "Article" must be among
		// them.
		for (IIndexType t : SearchService.getInstance().getAll()) {
			types.add(t.getExtendItemID());
		}
		assertTrue(types.toString(), types.contains("Article"));
	}
}
