package com.fenvoza.framework.extend.plugin;

import com.fenvoza.framework.annotation.Alias;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DBConn;
import com.fenvoza.framework.extend.AbstractExtendService;
import com.fenvoza.framework.extend.ExtendManager;
import com.fenvoza.framework.schedule.SystemTask;
import com.fenvoza.platform.FixedCodeType;
import com.fenvoza.platform.FixedConfigItem;
import com.fenvoza.platform.code.YesOrNo;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's plug-in loader: reads each plug-in's descriptor from the class path,
 * creates its tables on an empty database, calls start() and registers what the descriptor names.
 */
public class PluginManager {
	private static PluginManager instance = new PluginManager();

	private List<PluginConfig> configs = new ArrayList<PluginConfig>();
	private List<AbstractPlugin> plugins = new ArrayList<AbstractPlugin>();
	private Mapx<String, SystemTask> tasks = new Mapx<String, SystemTask>();
	private Mapx<String, Class<?>> uiClasses = new Mapx<String, Class<?>>();

	public static PluginManager getInstance() {
		return instance;
	}

	public List<PluginConfig> getAllPluginConfig() {
		return configs;
	}

	/**
	 * Loads the plug-ins named by the setting host.plugins (a comma list of descriptor names).
	 */
	public void start() throws Exception {
		boolean empty = DBConn.isEmpty();
		if (empty) {
			DBConn.runScript("create table ZDMaxNo (NoType varchar(100) not null primary key, MaxValue bigint not null);");
		}
		FixedCodeType.register(new YesOrNo());
		for (String id : System.getProperty("host.plugins", "com.fenvoza.search").split(",")) {
			PluginConfig pc = new PluginConfig(resource(id + ".plugin"));
			if (empty && pc.get("schema") != null) {
				DBConn.runScript(resource(pc.get("schema")));
			}
			AbstractPlugin plugin = (AbstractPlugin) newInstance(pc.get("class"));
			plugin.start();
			plugins.add(plugin);
			configs.add(pc);
			for (String c : pc.getList("extendService")) {
				AbstractExtendService.findInstance(Class.forName(c).asSubclass(AbstractExtendService.class));
			}
			for (String point : pc.getList("extendPoint")) {
				ExtendManager.registerPoint(point);
			}
			for (String c : pc.getList("task")) {
				SystemTask task = (SystemTask) newInstance(c);
				tasks.put(task.getExtendItemID(), task);
			}
			for (String c : pc.getList("codeType")) {
				FixedCodeType.register((FixedCodeType) newInstance(c));
			}
			for (String c : pc.getList("configItem")) {
				FixedConfigItem.register((FixedConfigItem) newInstance(c));
			}
			for (String c : pc.getList("menuPriv")) {
				newInstance(c);
			}
			for (String c : pc.getList("ui")) {
				Class<?> clazz = Class.forName(c);
				uiClasses.put(clazz.getAnnotation(Alias.class).value(), clazz);
			}
		}
	}

	public void stop() throws PluginException {
		for (AbstractPlugin plugin : plugins) {
			plugin.stop();
		}
	}

	public SystemTask getTask(String id) {
		return tasks.get(id);
	}

	public Class<?> getUIClass(String alias) {
		return uiClasses.get(alias);
	}

	private static Object newInstance(String className) throws ReflectiveOperationException {
		return Class.forName(className).getDeclaredConstructor().newInstance();
	}

	private static String resource(String name) throws IOException {
		try (InputStream is = PluginManager.class.getClassLoader().getResourceAsStream(name)) {
			if (is == null) {
				throw new IOException("No resource " + name);
			}
			return new String(is.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
