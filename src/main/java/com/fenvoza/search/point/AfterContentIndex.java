/*
 * Adapts the generic extension call into a typed callback: execute(Object[]) casts args 0, 1 and 2
 * to an IndexWriter, a Date and a Mapx, hands them to the abstract execute, and returns null,
 * while isUsable returns true here.
 */
package com.fenvoza.search.point;

import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.extend.ExtendException;
import com.fenvoza.framework.extend.IExtendAction;

import java.util.Date;

import org.apache.lucene.index.IndexWriter;

/**
 * 内容索引完成后的扩展点，参数依次为IndexWriter、上次索引时间和参数集合
 */
public abstract class AfterContentIndex implements IExtendAction {
	public final static String ID = "com.fenvoza.search.AfterContentIndex";

	@Override
	public Object execute(Object[] args) throws ExtendException {
		// A shorter array throws ArrayIndexOutOfBoundsException and a wrongly typed element throws
		// ClassCastException before the subclass code runs.
		IndexWriter writer = (IndexWriter) args[0];
		Date lastDate = (Date) args[1];
		Mapx<String, Object> params = (Mapx<String, Object>) args[2];
		execute(writer, lastDate, params);
		return null;
	}

	public abstract void execute(IndexWriter writer, Date lastDate, Mapx<String, Object> params);

	@Override
	public boolean isUsable() {
		return true;
	}

}
