// Stand-in for the Bukkit API (not the real Bukkit): the base class of a plug-in, with its settings in plugins/<name>/config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
	/** The name from plugin.yml, given by the server when it loads the plug-in. */
	public String name;
	private FileConfiguration config;

	private File configFile() {
		return new File("plugins" + File.separator + name, "config.yml");
	}

	/** The settings, loaded from config.yml on the first call when that file exists. */
	public FileConfiguration getConfig() {
		if (config == null) {
			config = new FileConfiguration();
			if (configFile().isFile()) {
				try {
					config.load(configFile());
				} catch (IOException e) {
					getLogger().log(Level.SEVERE, "Could not load " + configFile(), e);
				}
			}
		}
		return config;
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile());
		} catch (IOException e) {
			getLogger().log(Level.SEVERE, "Could not save config to " + configFile(), e);
		}
	}

	public Logger getLogger() {
		return Logger.getLogger(name);
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
