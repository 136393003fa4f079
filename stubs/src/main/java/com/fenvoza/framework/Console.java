package com.fenvoza.framework;

import com.fenvoza.content.ArticleIndexType;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.core.handler.ZAction;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.extend.AbstractExtendService;
import com.fenvoza.framework.extend.ExtendManager;
import com.fenvoza.framework.extend.plugin.PluginManager;
import com.fenvoza.framework.schedule.SystemTask;
import com.fenvoza.framework.thirdparty.commons.fileupload.FileItem;
import com.fenvoza.framework.ui.control.DataGridAction;
import com.fenvoza.framework.ui.control.LongTimeTask;
import com.fenvoza.framework.ui.control.UploadAction;
import com.fenvoza.framework.utility.DateUtil;
import com.fenvoza.framework.utility.FileUtil;
import com.fenvoza.platform.FixedConfigItem;
import com.fenvoza.search.SearchParameters;
import com.fenvoza.search.SearchResult;
import com.fenvoza.search.bl.DictionaryBL;
import com.fenvoza.search.bl.ExtractBL;
import com.fenvoza.search.bl.ExtraRankDetail;
import com.fenvoza.search.bl.SuggestBL;
import com.fenvoza.search.config.SearchAbstractMaxLength;
import com.fenvoza.search.index.SingleIndexer;
import com.fenvoza.search.keywords.keywords.ExtractConfigItem;
import com.fenvoza.search.point.AfterContentIndex;
import com.fenvoza.search.service.AnalyzerProviderService;
import com.fenvoza.search.service.SearchService;
import com.fenvoza.search.synonym.WordSynonymEngine;
import com.fenvoza.search.util.HighLighter;
import com.fenvoza.search.util.SearchWordStat;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;

/**
 * Stand-in for the host's start and its command line: loads the plug-ins and the content
 * plug-in's index type, then runs one command a line from standard input (see README.md).
 */
public class Console {
	private PrintStream out;

	public Console(PrintStream out) {
		this.out = out;
	}

	public static void main(String[] args) throws Exception {
		PrintStream out = new PrintStream(System.out, true, "UTF-8");
		System.setOut(out);
		start();
		Console console = new Console(out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			console.run(line);
		}
		PluginManager.getInstance().stop();
	}

	/**
	 * The host's start: plug-ins, then the content plug-in's index type and extend action.
	 */
	public static void start() throws Exception {
		PluginManager.getInstance().start();
		AbstractExtendService.register("com.fenvoza.search.service.SearchService", new ArticleIndexType());
		ExtendManager.registerAction(AfterContentIndex.ID, new ArticleIndexType.AfterIndex());
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	/**
	 * Runs one command line and waits for the threads it started.
	 */
	public void run(String line) {
		line = line.trim();
		if (line.length() == 0 || line.startsWith("#")) {
			return;
		}
		out.println("> " + line);
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		try {
			String[] words = line.split("\\s+");
			String[] args = Arrays.copyOfRange(words, 1, words.length);
			for (int i = 0; i < args.length; i++) {
				args[i] = decode(args[i]);
			}
			if (words[0].contains(".")) {
				callUI(words[0], args);
			} else {
				command(words[0], args, line.substring(words[0].length()).trim());
			}
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (!before.contains(t) && !t.isDaemon()) {
					waitFor(t);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace(out);
		}
	}

	private void waitFor(Thread t) throws InterruptedException {
		String last = null;
		while (t.isAlive()) {
			t.join(20);
			if (t instanceof LongTimeTask) {
				LongTimeTask ltt = (LongTimeTask) t;
				String info = ltt.getPercent() + "% " + ltt.getCurrentInfo();
				if (!info.equals(last) && ltt.getCurrentInfo().length() > 0) {
					out.println("Progress: " + info);
					last = info;
				}
			}
		}
	}

	/**
	 * "Alias.method Name=Value ...", called as the host calls a UI method.
	 */
	private void callUI(String target, String[] args) throws Exception {
		String alias = target.substring(0, target.indexOf('.'));
		String methodName = target.substring(target.indexOf('.') + 1);
		Class<?> clazz = PluginManager.getInstance().getUIClass(alias);
		if (clazz == null) {
			out.println("No UI class " + alias);
			return;
		}
		Method method = null;
		for (Method m : clazz.getMethods()) {
			if (m.getName().equals(methodName) && m.getDeclaringClass() == clazz) {
				method = m;
			}
		}
		if (method == null) {
			out.println("No method " + target);
			return;
		}
		Mapx<String, Object> request = new Mapx<String, Object>();
		for (String arg : args) {
			int i = arg.indexOf('=');
			request.put(i < 0 ? arg : arg.substring(0, i), i < 0 ? "" : arg.substring(i + 1));
		}
		Current.init(request, new Mapx<String, String>());
		Object param = null;
		if (method.getParameterCount() == 1) {
			Class<?> type = method.getParameterTypes()[0];
			if (type == DataGridAction.class) {
				int size = request.containsKey("PageSize") ? request.getInt("PageSize") : 20;
				param = new DataGridAction(size, request.getInt("PageIndex"));
			} else if (type == UploadAction.class) {
				param = new UploadAction(new FileItem(new File(request.getString("File"))));
			} else {
				param = new ZAction();
			}
		}
		Object ui = clazz.getDeclaredConstructor().newInstance();
		Object result = param == null ? method.invoke(ui) : method.invoke(ui, param);
		ResponseData response = Current.getResponse();
		out.println("Status: " + response.getStatus() + (response.getMessage().length() > 0 ? " " + response.getMessage() : ""));
		if (!response.isEmpty()) {
			out.println("Values: " + response);
		}
		if (result instanceof DataTable) {
			print((DataTable) result, ((DataTable) result).getRowCount());
		}
		if (param instanceof DataGridAction && ((DataGridAction) param).getDataSource() != null) {
			print(((DataGridAction) param).getDataSource(), ((DataGridAction) param).getTotal());
		}
		if (param instanceof ZAction) {
			out.println(new String(((ZAction) param).getResponse().toByteArray(), StandardCharsets.UTF_8));
		}
	}

	private void print(DataTable dt, int total) {
		out.println("Total: " + total);
		for (DataRow dr : dt) {
			out.println(dr);
		}
	}

	private void command(String name, String[] args, String rest) throws Exception {
		if ("task".equals(name)) {
			SystemTask task = PluginManager.getInstance().getTask(args[0]);
			if (task == null) {
				out.println("No task " + args[0]);
			} else {
				task.execute();
			}
		} else if ("config".equals(name)) {
			int i = args[0].indexOf('=');
			if (i > 0) {
				Config.setValue(args[0].substring(0, i), args[0].substring(i + 1));
			} else {
				FixedConfigItem item = FixedConfigItem.get(args[0]);
				out.println(item + " = " + item.getClass().getMethod("getValue").invoke(null));
			}
		} else if ("sql".equals(name)) {
			Q q = new Q(rest);
			if (rest.toLowerCase().startsWith("select")) {
				DataTable dt = q.fetch();
				print(dt, dt.getRowCount());
			} else {
				out.println("Rows: " + q.executeNoQuery());
			}
		} else if ("search".equals(name)) {
			search(args);
		} else if ("highlight".equals(name)) {
			SearchParameters sps = new SearchParameters();
			sps.addFulltext(new String[] { args[0] }, args[1]);
			SearchResult sr = SearchService.search(sps, false);
			HighLighter hl = new HighLighter();
			hl.setSearchParameters(sps);
			hl.setReader(SearchService.getReader());
			hl.setAbstractLength(SearchAbstractMaxLength.getValue());
			hl.setHighlightPrefix("<b>");
			hl.setHighlightSuffix("</b>");
			for (DataRow dr : sr.Data) {
				out.println(dr.getString("ID") + ": " + hl.getBestFragment((int) dr.getLong("_DOCID"), args[0], dr.getString(args[0])));
			}
		} else if ("analyze".equals(name)) {
			for (boolean isQuery : new boolean[] { false, true }) {
				Analyzer analyzer = AnalyzerProviderService.getAnalyzer("-".equals(args[0]) ? null : args[0], isQuery);
				TokenStream ts = analyzer.tokenStream("", new StringReader(args[1]));
				CharTermAttribute term = ts.addAttribute(CharTermAttribute.class);
				List<String> tokens = new ArrayList<String>();
				while (ts.incrementToken()) {
					tokens.add(term.toString());
				}
				out.println((isQuery ? "Query " : "Index ") + analyzer.getClass().getSimpleName() + ": " + tokens);
			}
		} else if ("suggest".equals(name)) {
			Mapx<String, String> cookies = new Mapx<String, String>();
			if (args.length > 1) {
				cookies.put("_SearchHistory", args[1]);
			}
			Current.init(new Mapx<String, Object>(), cookies);
			out.println(SuggestBL.getQuerySuggest(args[0]));
		} else if ("keywordsuggest".equals(name)) {
			out.println(SuggestBL.getKeywordSuggest(args.length > 0 ? args[0] : ""));
		} else if ("stat".equals(name)) {
			SearchWordStat.instance.stat(args[0]);
		} else if ("keywords".equals(name)) {
			out.println("Keywords: " + ExtractBL.getKeywords(items(args)));
			out.println("Weights: " + ExtractBL.getKeywordsWithWeight(items(args)));
		} else if ("abstract".equals(name)) {
			out.println("Abstract: " + ExtractBL.getAbstract(args[0], args[1], "", ""));
		} else if ("newwords".equals(name)) {
			DataTable dt = new DataTable();
			dt.insertColumn("Title");
			dt.insertColumn("BodyText");
			for (String line : FileUtil.readText(args[0]).split("\\r?\\n")) {
				dt.insertRow(line.contains("\t") ? line.split("\t", 2) : new Object[] { "", line });
			}
			DictionaryBL.sendDataForNewWords(dt);
			out.println("New words: " + DictionaryBL.getNewWords(100));
		} else if ("synonyms".equals(name)) {
			out.println("Synonyms: " + Arrays.toString(WordSynonymEngine.getInstance().getSynonyms(args[0])));
			out.println("Root: " + WordSynonymEngine.getInstance().getRootTerm(args[0]));
		} else if ("rebuild".equals(name)) {
			LongTimeTask ltt = new LongTimeTask() {
				public void execute() {
					SingleIndexer.getInstance().start(true, true, true, null, this);
				}
			};
			ltt.setUser(User.getCurrent());
			ltt.start();
		} else if ("index".equals(name)) {
			SingleIndexer.getInstance().createIndex(args[0], new ArticleIndexType().getDocument(new File(ArticleIndexType.getFolder(), args[1] + ".txt")));
		} else if ("unindex".equals(name)) {
			SingleIndexer.getInstance().deleteIndex(args[0], new Term(SingleIndexer.DOCUMENT_PRIMARYKEY, args[0] + "_" + args[1]));
		} else {
			out.println("Unknown command " + name);
		}
	}

	private static List<ExtractConfigItem> items(String[] args) {
		List<ExtractConfigItem> items = new ArrayList<ExtractConfigItem>();
		items.add(new ExtractConfigItem("Title", 10, args[0]));
		items.add(new ExtractConfigItem("Content", 5, args[1]));
		return items;
	}

	/**
	 * "search FIELD[,FIELD] WORDS [PageIndex [PageSize]] [Detail] [Sort=[-]FIELD]
	 * [Range=FIELD,FROM,TO] [FIELD=VALUE ...]".
	 */
	private void search(String[] args) {
		SearchParameters sps = new SearchParameters();
		sps.addFulltext(args[0].split(","), args[1]);
		boolean pageIndexSet = false;
		for (int i = 2; i < args.length; i++) {
			String arg = args[i];
			if (arg.matches("\\d+")) {
				if (pageIndexSet) {
					sps.setPageSize(Integer.parseInt(arg));
				} else {
					sps.setPageIndex(Integer.parseInt(arg));
					pageIndexSet = true;
				}
			} else if ("Detail".equals(arg)) {
				sps.setLogRankDetail(true);
			} else if (arg.startsWith("Sort=")) {
				String field = arg.substring(5);
				sps.setSort(new Sort(new SortField(field.replace("-", ""), SortField.STRING, field.startsWith("-"))));
			} else if (arg.startsWith("Range=")) {
				String[] r = (arg.substring(6) + ", ").split(",");
				sps.setDateRange(r[0], DateUtil.parseDateTime(r[1]), DateUtil.parseDateTime(r[2]));
			} else if (arg.contains("=")) {
				sps.addEqualField(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
			}
		}
		SearchResult sr = SearchService.search(sps, true);
		out.println("Total: " + sr.Total);
		for (DataRow dr : sr.Data) {
			out.println("ID=" + dr.getString("ID") + " | _Score=" + dr.getString("_Score") + " | TITLE=" + dr.getString("TITLE")
					+ " | CONTENT=" + dr.getString("CONTENT"));
			ExtraRankDetail rd = sps.getRankDetailMap().get(dr.getLong("ID"));
			if (rd != null) {
				out.println("  Explain: " + rd.getBasicExplan().replaceAll("\\s+", " "));
				out.println("  Basic: " + rd.getBasicRankDetails());
				out.println("  Custom: " + rd.getCustomDetail());
				out.println("  Distance: " + rd.getDistanceDetail());
				out.println("  Blance: " + rd.getBlanceDetail());
				out.println("  Position: " + rd.getDocPositionDetail());
			}
		}
	}
}
