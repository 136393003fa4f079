package com.fenvoza.framework.collection;

/**
 * Stand-in for the host's case-ignoring map: string keys match ignoring case, the first spelling
 * put is kept.
 */
public class CaseIgnoreMapx<V> extends Mapx<String, V> {
	private static final long serialVersionUID = 1L;

	private String find(Object key) {
		if (key != null) {
			for (String k : keySet()) {
				if (k != null && k.equalsIgnoreCase(key.toString())) {
					return k;
				}
			}
		}
		return null;
	}

	@Override
	public V get(Object key) {
		String k = find(key);
		return k == null ? null : super.get(k);
	}

	@Override
	public boolean containsKey(Object key) {
		return find(key) != null;
	}

	@Override
	public V put(String key, V value) {
		String k = find(key);
		return super.put(k == null ? key : k, value);
	}
}
