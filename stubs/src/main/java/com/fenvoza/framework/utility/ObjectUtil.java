package com.fenvoza.framework.utility;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host's object helpers.
 */
public class ObjectUtil {
	public static boolean empty(Object o) {
		if (o == null) {
			return true;
		}
		if (o instanceof String) {
			return ((String) o).length() == 0;
		}
		if (o instanceof Collection) {
			return ((Collection<?>) o).isEmpty();
		}
		if (o instanceof Map) {
			return ((Map<?, ?>) o).isEmpty();
		}
		return o.getClass().isArray() && Array.getLength(o) == 0;
	}

	public static boolean notEmpty(Object o) {
		return !empty(o);
	}

	public static boolean in(Object v, Object... arr) {
		if (arr != null) {
			for (Object o : arr) {
				if (v == null ? o == null : v.equals(o)) {
					return true;
				}
			}
		}
		return false;
	}

	public static <T> List<T> sort(List<T> list, Comparator<? super T> c) {
		Collections.sort(list, c);
		return list;
	}

	/**
	 * Reorders the map's entries in place.
	 */
	public static <K, V> Map<K, V> sort(Map<K, V> map, Comparator<Map.Entry<K, V>> c) {
		List<Map.Entry<K, V>> entries = new ArrayList<Map.Entry<K, V>>();
		for (Map.Entry<K, V> e : map.entrySet()) {
			entries.add(new java.util.AbstractMap.SimpleEntry<K, V>(e));
		}
		Collections.sort(entries, c);
		map.clear();
		for (Map.Entry<K, V> e : entries) {
			map.put(e.getKey(), e.getValue());
		}
		return map;
	}
}
