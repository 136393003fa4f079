package com.fenvoza.framework.extend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host's extend points: the actions registered for each point.
 */
public class ExtendManager {
	private static Map<String, List<IExtendAction>> actions = new HashMap<String, List<IExtendAction>>();

	public static void registerPoint(String pointID) {
		actions.putIfAbsent(pointID, new ArrayList<IExtendAction>());
	}

	public static void registerAction(String pointID, IExtendAction action) {
		registerPoint(pointID);
		actions.get(pointID).add(action);
	}

	/**
	 * Runs the usable actions of the point; a failing action is reported and the others run.
	 */
	public static void invoke(String pointID, Object[] args) {
		List<IExtendAction> list = actions.get(pointID);
		if (list != null) {
			for (IExtendAction action : list) {
				try {
					if (action.isUsable()) {
						action.execute(args);
					}
				} catch (ExtendException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
