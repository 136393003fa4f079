/*
 * Strips HTML from the input text and hands it to the keyword extractor or the similarity-based
 * summarizer, both built on the shared ProfData instance. The keyword methods overwrite each
 * item's content with the stripped text, so callers' items are changed. getAbstract blanks the
 * subtitle and main-title arguments before summarizing, so only the title and content affect the
 * result. main runs both keyword modes and the summarizer on sample text.
 */
package com.fenvoza.search.bl;

import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.search.keywords.data.ProfData;
import com.fenvoza.search.keywords.keywords.ExtractConfigItem;
import com.fenvoza.search.keywords.keywords.ExtractKeywords;
import com.fenvoza.search.keywords.sentence.Detector;
import com.fenvoza.search.keywords.sentence.NormalDetector;
import com.fenvoza.search.keywords.summary.SimilaritySummary;
import com.fenvoza.search.keywords.summary.Summary;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExtractBL {
	// 抽取关键字-不带权重
	public static List<String> getKeywords(List<ExtractConfigItem> items) {
		// 去除html标签
		for (ExtractConfigItem item : items) {
			item.setContent(StringUtil.clearHtmlTag(item.getContent()));
		}
		// A new extractor is built on every call; only ProfData is shared between calls.
		ExtractKeywords extractor = new ExtractKeywords(ProfData.getInstance());
		return extractor.getKeywords(items);
	}

	public static List<Map<String, Integer>> getKeywordsWithWeight(List<ExtractConfigItem> items) {
		// 去除html标签
		for (ExtractConfigItem item : items) {
			item.setContent(StringUtil.clearHtmlTag(item.getContent()));
		}
		ExtractKeywords extractor = new ExtractKeywords(ProfData.getInstance());
		return extractor.getKeywordsWithWeight(items);
	}

	public static String getAbstract(String title, String content, String sub_title, String main_title) {
		title = StringUtil.clearHtmlTag(title);
		content = StringUtil.clearHtmlTag(content);
		// Whatever the caller passes for sub_title and main_title is replaced by empty strings
		// here.
		sub_title = "";
		main_title = "";
		Detector detector = new NormalDetector();
		Summary summary = new SimilaritySummary(detector, ProfData.getInstance());
		// The fixed 4 is passed through as summarize's last argument.
		return summary.summarize(title, content, sub_title, main_title, 4);
	}

	public static void main(String[] args) {
		List<ExtractConfigItem> items = new ArrayList<ExtractConfigItem>();
		ExtractConfigItem item_title = new ExtractConfigItem("Title", 10, "中国游客精打细算游纽约 选便宜酒店住新泽西");
		ExtractConfigItem item_content = new ExtractConfigItem("Content", 5, "中新网4月3日电 据美国侨报网编译报道，中国成为纽约市增长最迅速的海外旅游市场切肥，2013年来纽约观光旅游的中国游客增长了19%，位居第一。尽管如此，纽约五大区的宾馆却没捞到什么好处。锱铢必较的中国游客都住在新泽西，玩在纽约，因为新泽西的宾馆更便宜。");
		items.add(item_title);
		items.add(item_content);
		System.out.println("关键词不带权重：\t" + getKeywords(items));
		// Runs on the same items as the line above, whose content was already stripped of HTML
		// there.
		System.out.println("关键词带权重：\t" + getKeywordsWithWeight(items));
		String abs = getAbstract("中国游客精打细算游纽约 选便宜酒店住新泽西", "中新网4月3日电 据美国侨报网编译报道，中国成为纽约市增长最迅速的海外旅游市场切肥，2013年来纽约观光旅游的中国游客增长了19%，位居第一。尽管如此，纽约五大区的宾馆却没捞到什么好处。锱铢必较的中国游客都住在新泽西，玩在纽约，因为新泽西的宾馆更便宜。", "", "");
		System.out.println("摘要:\t" + abs);
	}
}
