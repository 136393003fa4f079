package com.fenvoza.search;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SmokeTest extends HostCase {
	@Test
	public void indexAndSearch() {
		String s = run("task com.fenvoza.search.IndexTask", "search TITLE,CONTENT 游客");
		assertTrue(s, s.contains("Total: 2"));
	}
}
