/*
 * Holds one document's ranking breakdown: the Lucene explanation, per-field balance and distance
 * parts, the custom boost and the pinned position. It renders each part as an HTML list for
 * display. Setters only store values. Each get...Detail method builds a ul through HtmlElement
 * parent links and returns its string.
 */
package com.fenvoza.search.bl;

import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.ui.html.HtmlElement;

import java.util.List;

import org.apache.lucene.search.Explanation;
import org.apache.lucene.util.RankDetail;

public class ExtraRankDetail {

	/**
	 * This field must be set before getBasicExplan is called, which calls toHtml on it.
	 */
	Explanation basicExplan;

	/**
	 * This field must be set before getBasicRankDetails is called, which iterates over it.
	 */
	List<RankDetail> basicRankDetails;

	// 字段名 -> {score, weight}
	Mapx<String, float[]> fieldBlanceBoost = new Mapx<String, float[]>();

	// 字段名 -> {score, weight}
	Mapx<String, float[]> fieldDistanceBoost = new Mapx<String, float[]>();

	/**
	 * Rendered by getCustomDetail as a product with basicScore.
	 */
	float customBoost;

	float blanceBoost;

	float distanceBoost;

	/**
	 * Zero or a negative value renders as an empty item.
	 */
	int pos;

	float basicScore;

	int docID;
	long ID;

	public String getBasicExplan() {
		return basicExplan.toHtml();
	}

	public void setBasicExplan(Explanation basicExplain) {
		this.basicExplan = basicExplain;
	}

	public void setFieldBlanceBoostDetail(String field, float score, float weight) {
		// Index 0 holds the score and index 1 the weight; a repeated field replaces its earlier
		// pair.
		fieldBlanceBoost.put(field, new float[] { score, weight });
	}

	public void setFieldDistanceBoostDetail(String field, float score, float weight) {
		fieldDistanceBoost.put(field, new float[] { score, weight });
	}

	public void setCustomBoostDetail(float score, float basicScore) {
		customBoost = score;
		this.basicScore = basicScore;
	}

	public void setBlanceBoostDetail(float score) {
		blanceBoost = score;
	}

	public void setDistanceBoostDetail(float score) {
		distanceBoost = score;
	}

	public void setDocPositionDetail(int pos) {
		this.pos = pos;
	}

	/**
	 * @return the docID
	 */
	public int getDocID() {
		return docID;
	}

	/**
	 * @param docID the docID to set
	 */
	public void setDocID(int docID) {
		this.docID = docID;
	}

	public long getID() {
		return ID;
	}

	public void setID(long iD) {
		ID = iD;
	}

	public String getBlanceDetail() {
		HtmlElement ul = new HtmlElement("ul");
		HtmlElement li = new HtmlElement("li");
		li.setParent(ul);
		li.addText(blanceBoost + "");
		// When the boost is zero, the list shows only "0.0". Otherwise it gets a heading and one
		// nested item per field showing weight times score; for example, weight 2 and score 0.5
		// give "1.0 = blance(title,weight=2.0, score=0.5)".
		if (blanceBoost != 0) {
			String text = blanceBoost + " sum of";
			// The bare number added above is cleared, so the item shows the heading instead.
			li.getChildren().clear();
			li.addText(text);

			HtmlElement ul2 = new HtmlElement("ul");
			// The nested list is attached to ul rather than to li.
			ul2.setParent(ul);

			for (String field : fieldBlanceBoost.keySet()) {
				float[] arr = fieldBlanceBoost.get(field);
				HtmlElement li2 = new HtmlElement("li");
				li2.setParent(ul2);
				text = (arr[1] * arr[0]) + " = blance(" + field + ",weight=" + arr[1] + ", score=" + arr[0] + ")";
				li2.addText(text);
			}
		}
		return ul.toString();
	}

	public String getDistanceDetail() {
		HtmlElement ul = new HtmlElement("ul");
		HtmlElement li = new HtmlElement("li");
		li.setParent(ul);
		li.addText(distanceBoost + "");
		// Same layout as getBlanceDetail, built from the distance map.
		if (distanceBoost != 0) {
			String text = distanceBoost + " sum of";
			li.getChildren().clear();
			li.addText(text);

			HtmlElement ul2 = new HtmlElement("ul");
			ul2.setParent(ul);
			for (String field : fieldDistanceBoost.keySet()) {
				float[] arr = fieldDistanceBoost.get(field);
				HtmlElement li2 = new HtmlElement("li");
				li2.setParent(ul2);
				text = (arr[1] * arr[0]) + " = distance(" + field + ",weight=" + arr[1] + ", score=" + arr[0] + ")";
				li2.addText(text);
			}
		}
		return ul.toString();
	}

	public String getCustomDetail() {
		HtmlElement ul = new HtmlElement("ul");
		HtmlElement li = new HtmlElement("li");
		li.setParent(ul);
		li.addText((customBoost * basicScore) + " = " + customBoost + "(customBoost) *\u3000" + basicScore + "(basicScore)");
		return ul.toString();
	}

	public String getDocPositionDetail() {
		HtmlElement ul = new HtmlElement("ul");
		HtmlElement li = new HtmlElement("li");
		li.setParent(ul);
		li.addText(pos > 0 ? pos + "" : "");
		return ul.toString();
	}

	public String getBasicRankDetails() {
		HtmlElement ul = new HtmlElement("ul");
		for (RankDetail d : basicRankDetails) {
			HtmlElement li = new HtmlElement("li");
			li.setParent(ul);
			String text = d.toString();
			// Keeps only the text between the first '[' and the last ']' of each detail. If either
			// bracket is missing, substring throws.
			text = text.substring(text.indexOf('[') + 1, text.lastIndexOf(']'));
			li.addText(text);
		}
		return ul.toString();
	}

	/**
	 * @param basicRankDetails the basicRankDetails to set
	 */
	public void setBasicRankDetails(List<RankDetail> basicRankDetails) {
		this.basicRankDetails = basicRankDetails;
	}
}
