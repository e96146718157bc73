package com.my.game.sdk.plugin.core;

/**
 * Contains all the info for a plugin.
 * Can be instantiated with an actual plugin object, so that the plugin is already
 * instantiated when this object is read.
 */
public class GamePluginEntry {
	public String service;
	public String pluginClass;
	public boolean onLoad;
	public GamePlugin plugin;

	public GamePluginEntry(String service, GamePlugin plugin) {
		// An entry built from an instance takes its class name from that instance and is always
		// marked to load at startup.
		this(service, plugin.getClass().getName(), true, plugin);
	}

	public GamePluginEntry(String service, String pluginClass, boolean onload) {
		// Without an instance, the plugin is created by reflection on first use.
		this(service, pluginClass, onload, null);
	}

	public GamePluginEntry(String service, String pluginClass, boolean onload, GamePlugin plugin) {
		this.service = service;
		this.pluginClass = pluginClass;
		this.onLoad = onload;
		this.plugin = plugin;
	}

}
