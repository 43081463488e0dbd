// Stand-in for the Bukkit Server and the Minecraft server around it: loads plugins, keeps the log, runs commands.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final Map<String, JavaPlugin> owners = new HashMap<>();
	private final Map<String, Command> commands = new HashMap<>();
	private final CommandSender console = this::log;
	private final PrintWriter log;

	public Server() throws IOException {
		new File("logs").mkdirs();
		log = new PrintWriter(new FileWriter("logs/latest.log"), true);
		Bukkit.server = this;
		Logger root = Logger.getLogger("");
		for (Handler handler : root.getHandlers()) {
			root.removeHandler(handler);
		}
		root.addHandler(new Handler() {
			public void publish(LogRecord record) {
				log("[" + record.getLoggerName() + "] " + record.getMessage());
			}
			public void flush() {
			}
			public void close() {
			}
		});
	}

	private void log(String message) {
		for (ChatColor color : ChatColor.values()) {
			int i = color.ordinal();
			message = message.replace(color.toString(), color == ChatColor.RESET ? "\033[m" : "\033[0;3" + "04261537".charAt(i % 8) + (i < 8 ? ";22m" : ";1m"));
		}
		String line = String.format("[%tT] [Server thread/INFO]: %s", new Date(), message);
		log.println(line);
		System.out.println(line);
	}

	@SuppressWarnings("unchecked")
	public void load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> description = new Yaml().load(loader.findResource("plugin.yml").openStream());
		String name = (String) description.get("name");
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(name, new File("plugins", name));
		Map<String, Map<String, Object>> descriptions = (Map<String, Map<String, Object>>) description.get("commands");
		for (Map.Entry<String, Map<String, Object>> entry : descriptions.entrySet()) {
			Command command = new Command(entry.getKey());
			List<String> labels = new ArrayList<>((List<String>) entry.getValue().getOrDefault("aliases", List.of()));
			labels.add(entry.getKey());
			for (String label : labels) {
				owners.put(label.toLowerCase(), plugin);
				commands.put(label.toLowerCase(), command);
			}
		}
		plugins.add(plugin);
		plugin.onEnable();
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] args = commandLine.split(" ");
		String label = args[0];
		args = Arrays.copyOfRange(args, 1, args.length);
		JavaPlugin plugin = owners.get(label.toLowerCase());
		if (plugin != null) {
			// The result of onCommand is passed back as is; Bukkit would also send the usage text
			// from plugin.yml when it returns false, which this stub never does.
			return plugin.onCommand(sender, commands.get(label.toLowerCase()), label, args);
		}
		// Apart from plugin commands, only say is known here, unlike a real server with its
		// built-in commands.
		if (label.equalsIgnoreCase("say")) {
			log("[Server] " + String.join(" ", args));
			return true;
		}
		sender.sendMessage("Unknown command. Type \"/help\" for help.");
		return false;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		for (File jar : new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"))) {
			server.load(jar);
		}
		UUID uuid = args.length > 0 ? UUID.fromString(args[0]) : null;
		Player player = new Player() {
			public UUID getUniqueId() {
				return uuid;
			}
			public void sendMessage(String message) {
				System.out.println(message);
			}
		};
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = input.readLine()) != null;) {
			server.dispatchCommand(line.startsWith("/") && uuid != null ? player : server.console, line.replaceFirst("^/", ""));
		}
		for (JavaPlugin plugin : server.plugins) {
			plugin.onDisable();
		}
	}
}
