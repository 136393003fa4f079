/*
 * Gives index types a shared default Lucene field schema and leaves the incremental-update methods
 * to subclasses. Each call builds a new list of empty-valued fields. Their store, index and
 * term-vector flags decide which attributes are tokenized, matched exactly, stored only, or
 * searchable only.
 */
package com.fenvoza.search;

import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.document.Field;

public abstract class AbstractIndexType implements IIndexType
{
	public List<Field> getFields()
	{
		List<Field> list = new ArrayList<Field>();
		list.add(new Field("INDEXTYPE", "", Field.Store.YES, Field.Index.NOT_ANALYZED));
		list.add(new Field("TITLE", "", Field.Store.YES, Field.Index.ANALYZED, Field.TermVector.WITH_POSITIONS_OFFSETS));
		list.add(new Field("CONTENT", "", Field.Store.YES, Field.Index.ANALYZED, Field.TermVector.WITH_POSITIONS_OFFSETS));
		list.add(new Field("URL", "", Field.Store.YES, Field.Index.NO));
		// _KEYWORD is analyzed but not stored, so it can be searched yet never read back, unlike
		// KEYWORD below.
		list.add(new Field("_KEYWORD", "", Field.Store.NO, Field.Index.ANALYZED, Field.TermVector.WITH_POSITIONS_OFFSETS));
		list.add(new Field("_LANGUAGE", "", Field.Store.YES, Field.Index.NOT_ANALYZED));
		list.add(new Field("ID", "", Field.Store.YES, Field.Index.NOT_ANALYZED));
		list.add(new Field("ADDTIME", "", Field.Store.YES, Field.Index.NOT_ANALYZED));
		list.add(new Field("MODIFYTIME", "", Field.Store.YES, Field.Index.NOT_ANALYZED));
		list.add(new Field("AUTHOR", "", Field.Store.YES, Field.Index.NOT_ANALYZED));
		list.add(new Field("SOURCE", "", Field.Store.YES, Field.Index.NOT_ANALYZED));
		list.add(new Field("KEYWORD", "", Field.Store.YES, Field.Index.ANALYZED));
		list.add(new Field("EDITOR", "", Field.Store.YES, Field.Index.NOT_ANALYZED));
		return list;
	}
}
