// Stand-in for a Minecraft server with the Bukkit API (not the real one): its worlds, console, scheduler and plug-ins,
// and main, which loads the jars in plugins/, runs 20 ticks a second and reads commands from the console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
	public final List<World> worlds = new ArrayList<World>();
	/** The console holds every permission and prints what it is sent without colour codes. */
	public final CommandSender console = new CommandSender() {
		@Override
		public void sendMessage(String message) {
			super.sendMessage(message);
			System.out.println(ChatColor.stripColor(message));
		}

		@Override
		public boolean hasPermission(String name) {
			return true;
		}
	};
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final Map<String, JavaPlugin> commands = new HashMap<String, JavaPlugin>();
	private final Map<String, String> usages = new HashMap<String, String>();

	/** A server with the worlds world, world_nether and world_the_end; it becomes the one Bukkit.getServer() returns. */
	public Server() {
		worlds.add(new World("world", World.Environment.NORMAL));
		worlds.add(new World("world_nether", World.Environment.NETHER));
		worlds.add(new World("world_the_end", World.Environment.THE_END));
		Bukkit.server = this;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public World getWorld(String name) {
		for (World w : worlds) {
			if (w.getName().equals(name)) {
				return w;
			}
		}
		return null;
	}

	/** Sends the message to the console and to every player. */
	public void broadcastMessage(String message) {
		broadcast(message, null);
	}

	/** Sends the message to the console and to every player that holds the permission (any player when it is null). */
	void broadcast(String message, String permission) {
		console.sendMessage(message);
		for (World w : worlds) {
			for (Player p : w.getPlayers()) {
				if (permission == null || p.hasPermission(permission)) {
					p.sendMessage(message);
				}
			}
		}
	}

	/** Loads the plug-in whose plugin.yml the class loader holds: creates its main class, registers its commands and enables it. */
	@SuppressWarnings("unchecked")
	public synchronized JavaPlugin loadPlugin(ClassLoader loader) throws Exception {
		Map<String, Object> description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		JavaPlugin plugin = Class.forName((String) description.get("main"), true, loader)
				.asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
		plugin.name = (String) description.get("name");
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
		if (declared != null) {
			for (Map.Entry<String, Map<String, Object>> command : declared.entrySet()) {
				commands.put(command.getKey().toLowerCase(), plugin);
				usages.put(command.getKey().toLowerCase(), String.valueOf(command.getValue().get("usage")));
			}
		}
		plugins.add(plugin);
		plugin.onEnable();
		return plugin;
	}

	/** One tick: the plug-ins' tasks, then each world's own daylight cycle. */
	public synchronized void tick() {
		scheduler.tick();
		for (World w : worlds) {
			w.tick();
		}
	}

	/** Runs a command line as the sender; when the plug-in's onCommand returns false, the sender gets the usage. */
	public synchronized void dispatch(CommandSender sender, String line) {
		String[] words = line.trim().split("\\s+");
		String label = words[0].toLowerCase();
		JavaPlugin plugin = commands.get(label);
		if (plugin == null) {
			sender.sendMessage("Unknown command");
			return;
		}
		try {
			if (!plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(words, 1, words.length))) {
				sender.sendMessage(usages.get(label).replace("<command>", label));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/** Disables every plug-in. */
	public synchronized void stop() {
		for (JavaPlugin plugin : plugins) {
			plugin.onDisable();
		}
	}

	public static void main(String[] args) throws Exception {
		final Server server = new Server();
		File[] jars = new File("plugins").listFiles();
		if (jars != null) {
			for (File jar : jars) {
				if (jar.getName().endsWith(".jar")) {
					server.loadPlugin(new URLClassLoader(new URL[] { jar.toURI().toURL() }, Server.class.getClassLoader()));
				}
			}
		}
		ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor();
		ticker.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				server.tick();
			}
		}, 50, 50, TimeUnit.MILLISECONDS);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			if (line.trim().equals("time")) {
				synchronized (server) {
					for (World w : server.worlds) {
						System.out.println(w.getName() + ": time " + w.getTime() + ", doDaylightCycle " + w.getGameRuleValue("doDaylightCycle"));
					}
				}
			} else if (!line.trim().isEmpty()) {
				server.dispatch(server.console, line);
			}
		}
		ticker.shutdownNow();
		server.stop();
	}
}
