// Stand-in for RankDetail of a forked Lucene, which no registry serves (Lucene 3.6.2 has neither
// this class nor IndexSearcher.getRankDetail): one part of a document's basic score, taken from
// the leaves of the weight's explanation.
package org.apache.lucene.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.search.Explanation;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Weight;

/**
 * One leaf of a score explanation: its value and description.
 */
public class RankDetail {
	private float value;
	private String description;

	public RankDetail(float value, String description) {
		this.value = value;
		this.description = description;
	}

	/**
	 * Explains the document with the weight and returns one detail per leaf explanation, in
	 * depth-first order.
	 */
	public static List<RankDetail> getRankDetail(IndexSearcher searcher, Weight weight, int docID) throws IOException {
		List<RankDetail> list = new ArrayList<RankDetail>();
		Explanation e = searcher.explain(weight, docID);
		if (e != null) {
			collect(e, list);
		}
		return list;
	}

	private static void collect(Explanation e, List<RankDetail> list) {
		Explanation[] details = e.getDetails();
		if (details == null || details.length == 0) {
			list.add(new RankDetail(e.getValue(), e.getDescription()));
			return;
		}
		for (Explanation d : details) {
			collect(d, list);
		}
	}

	@Override
	public String toString() {
		return "RankDetail[" + value + " = " + description + "]";
	}
}
