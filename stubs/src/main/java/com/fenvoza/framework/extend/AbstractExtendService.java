package com.fenvoza.framework.extend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host's extend service: one instance a class, holding the items registered for
 * it.
 */
public abstract class AbstractExtendService<T extends IExtendItem> {
	private static Map<String, AbstractExtendService<?>> services = new HashMap<String, AbstractExtendService<?>>();

	private List<T> items = new ArrayList<T>();

	@SuppressWarnings("unchecked")
	public static synchronized <S extends AbstractExtendService<?>> S findInstance(Class<S> clazz) {
		AbstractExtendService<?> s = services.get(clazz.getName());
		if (s == null) {
			try {
				s = clazz.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
			services.put(clazz.getName(), s);
		}
		return (S) s;
	}

	/**
	 * Registers an item with the service of that class name.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void register(String serviceClass, IExtendItem item) throws ClassNotFoundException {
		AbstractExtendService s = findInstance((Class<AbstractExtendService>) Class.forName(serviceClass));
		s.items.add(item);
	}

	public List<T> getAll() {
		return items;
	}
}
