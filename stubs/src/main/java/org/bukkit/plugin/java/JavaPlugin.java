// Stand-in for Bukkit's JavaPlugin: a plugin's logger, its config.yml and its command handler.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {

	private String name;
	private File configFile;
	private FileConfiguration config;

	public final void init(String name, File dataFolder) {
		this.name = name;
		configFile = new File(dataFolder, "config.yml");
	}

	public Logger getLogger() {
		return Logger.getLogger(name);
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException e) {
			// A failed save throws here, unlike Bukkit, which logs the error and carries on.
			throw new UncheckedIOException(e);
		}
	}

	public void reloadConfig() {
		try (InputStream defaults = getClass().getResourceAsStream("/config.yml")) {
			config = new FileConfiguration(new Yaml().load(defaults), configFile.exists() ? new Yaml().load(Files.readString(configFile.toPath())) : null);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
