/*
 * Exercises the customtime plug-in end to end by driving Server directly. clean wipes plugins/
 * before every test, and start builds a fresh Server and loads the plug-in from the plugin.yml on
 * the test class path. console and run send command lines through dispatch and collect the
 * replies, and ticks runs scheduler tasks before each world's own daylight step. saved reads
 * config.yml back from disk, so a test can stop the server and start a new one against the same
 * file.
 */
package io.github.mirovio.customtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Runs the plug-in on the stand-in server, loaded from its plugin.yml, in Surefire's working folder under target/. */
class CustomTimeTest {
	/**
	 * Relative to the working folder; it matches the plug-in's plugins/<name>/config.yml only
	 * while plugin.yml names the plug-in CustomTime.
	 */
	static final File CONFIG = new File("plugins/CustomTime/config.yml");
	/**
	 * Set by start. JUnit makes a new test instance per method, so nothing here carries over
	 * between tests; only the files under plugins/ could.
	 */
	Server server;
	World world;
	customtime plugin;

	@BeforeEach
	void clean() throws Exception {
		// Without this wipe, a config.yml saved by one test would seed the next, so multipliers
		// and defaults would depend on test order.
		if (new File("plugins").exists()) {
			try (Stream<Path> files = Files.walk(new File("plugins").toPath())) {
				// Reverse order visits children before their folders, because File.delete cannot
				// remove a folder that still has entries.
				files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
	}

	void start() throws Exception {
		// The Server must exist first: its constructor makes it the one Bukkit.getServer()
		// returns, and loadPlugin already calls onEnable.
		server = new Server();
		world = server.getWorld("world");
		// loadPlugin returns the JavaPlugin built from the main class in plugin.yml; the cast
		// holds only while that class is customtime.
		plugin = (customtime) server.loadPlugin(getClass().getClassLoader());
	}

	/** What the sender is told by the command line, without colour codes. */
	static String run(Server server, CommandSender sender, String line) {
		// Cleared first so the result holds only this command's replies. Several messages are
		// joined with newlines, which the expected strings below rely on.
		sender.messages.clear();
		server.dispatch(sender, line);
		return ChatColor.stripColor(String.join("\n", sender.messages));
	}

	String console(String line) {
		return run(server, server.console, line);
	}

	void ticks(int count) {
		for (int i = 0; i < count; i++) {
			server.tick();
		}
	}

	/**
	 * A fresh FileConfiguration, so this checks what was written to disk, not the plug-in's copy
	 * in memory; a missing path reads as 0.
	 */
	static double saved(String path) throws Exception {
		FileConfiguration saved = new FileConfiguration();
		saved.load(CONFIG);
		return saved.getDouble(path);
	}

	World addWorld(String name) {
		// NORMAL, so the set command accepts it; it joins after the plug-in has started, so any
		// listing done in onEnable never saw it.
		World w = new World(name, World.Environment.NORMAL);
		server.worlds.add(w);
		return w;
	}

	@Test
	void enableSavesDefaultsIntoAnExistingEmptyFolder() throws Exception {
		// The folder exists but holds no config.yml, so the defaults must still be written rather
		// than skipped.
		new File("plugins/CustomTime").mkdirs();
		start();
		assertTrue(CONFIG.isFile());
		String text = new String(Files.readAllBytes(CONFIG.toPath()), StandardCharsets.UTF_8);
		assertTrue(text.contains("debug: false"), text);
		assertTrue(text.contains("version: 1.3.2"), text);
		// An empty worlds map is dumped in flow form as {} even though FileConfiguration.save asks
		// for block style.
		assertTrue(text.contains("worlds: {}"), text);
	}

	@Test
	void enableLoadsListedWorldsAndTheDaylightCycleStaysOff() throws Exception {
		CONFIG.getParentFile().mkdirs();
		// Lists a world that does not exist ("gone") next to "world"; the console line below shows
		// that only the existing one is kept.
		Files.write(CONFIG.toPath(), "debug: true\nworlds:\n  gone:\n    day:\n      multiplier: 3\n  world:\n    day:\n      multiplier: 2\n".getBytes(StandardCharsets.UTF_8));
		server = new Server();
		world = server.getWorld("world");
		// Both players join before the plug-in loads, so they are present for anything it sends
		// during enable and the first tick.
		Player reader = new Player(world, GameMode.SURVIVAL, "ct.read");
		Player other = new Player(world, GameMode.SURVIVAL);
		server.loadPlugin(getClass().getClassLoader());
		assertTrue(server.console.messages.contains("Worlds in list: world, "));
		ticks(1);
		assertEquals("false", world.getGameRuleValue("doDaylightCycle"));
		// 0 + 2 at multiplier 2. With the daylight cycle still on, World.tick would add 1 more and
		// give 3.
		assertEquals(2, world.getTime());
		assertEquals("true", server.getWorld("world_nether").getGameRuleValue("doDaylightCycle"));
		assertTrue(String.join("", reader.messages).contains("\"doDaylightCycle\" is true in world 'world'"));
		assertTrue(other.messages.stream().noneMatch(m -> m.contains("doDaylightCycle")));
		// Turned back on by hand. The plug-in's task runs before World.tick in Server.tick, so it
		// turns the cycle off again in time: 2 + 2 = 4, not 5.
		world.setGameRuleValue("doDaylightCycle", "true");
		ticks(1);
		assertEquals("false", world.getGameRuleValue("doDaylightCycle"));
		assertEquals(4, world.getTime());
	}

	@Test
	void dayMultiplierMovesTimeAtItsRateFractionsIncludedInEachWorld() throws Exception {
		start();
		String[] multipliers = { "2.5", "1", "0.5", "0.4", "0" };
		// Expected 20-tick gains, multiplier × 20: 2.5 gives 50 and 0.4 gives 8. 0.4 per tick
		// would add nothing if each tick rounded down, so fractions must carry over; 0 freezes
		// time.
		long[] after20Ticks = { 50, 20, 10, 8, 0 };
		for (int i = 0; i < multipliers.length; i++) {
			console("ct day set " + multipliers[i] + " world:world");
			// Reset after each change so every round starts at the same daytime value.
			world.setTime(1000);
			ticks(20);
			assertEquals(1000 + after20Ticks[i], world.getTime(), "multiplier " + multipliers[i]);
		}
		World other = addWorld("other");
		console("ct day set 0.5 world:other");
		console("ct day set 0.5 world:world");
		world.setTime(1000);
		ticks(20);
		// 1000 + 0.5 × 20 in world, while other starts at 0 and reaches 10, so each world keeps
		// its own rate and remainder.
		assertEquals(1010, world.getTime());
		assertEquals(10, other.getTime());
	}

	@Test
	void pastNoonTheNightMultiplierRunsAndTimeWrapsIntoTheNextDay() throws Exception {
		start();
		console("ct night set 3 world:world");
		world.setTime(12000);
		ticks(2);
		// Not 12006: the first tick from 12000 still runs at the day rate (12001), and only the
		// second runs at night rate 3 (12004).
		assertEquals(12004, world.getTime());
		world.setTime(23999);
		ticks(1);
		// 23999 + 3 = 24002, which World.setTime wraps to 2.
		assertEquals(2, world.getTime());
		console("ct night set 1.5 world:world");
		world.setTime(13000);
		ticks(2);
		// 1.5 per tick over two ticks gives a whole 3.
		assertEquals(13003, world.getTime());
	}

	@Test
	void settingSurvivesARestart() throws Exception {
		start();
		console("ct day set 2 world:world");
		server.stop();
		// A new Server with a new world at time 0; the multiplier 2 can only come back from
		// config.yml, so 3 ticks give 6.
		start();
		ticks(3);
		assertEquals(6, world.getTime());
	}

	@Test
	void nightIsSkippedWhenEveryPlayerSleeps() throws Exception {
		start();
		// Night multiplier 0 keeps time from moving by itself, so reaching 0 can only come from
		// skipping the night.
		console("ct night set 0 world:world");
		new Player(world, GameMode.SURVIVAL).sleeping = true;
		// Survival and adventure players both count as sleepers.
		new Player(world, GameMode.ADVENTURE).sleeping = true;
		world.setTime(15000);
		ticks(1);
		assertEquals(0, world.getTime());
	}

	@Test
	void nightIsNotSkippedWithAPlayerAwakeOrInCreativeOrWithNobody() throws Exception {
		start();
		console("ct night set 0 world:world");
		world.setTime(15000);
		ticks(1);
		assertEquals(15000, world.getTime(), "nobody there");
		Player sleeper = new Player(world, GameMode.SURVIVAL);
		sleeper.sleeping = true;
		Player awake = new Player(world, GameMode.SURVIVAL);
		ticks(1);
		assertEquals(15000, world.getTime(), "one awake");
		awake.sleeping = true;
		// This player is in bed but in creative, and the skip still does not happen.
		awake.gameMode = GameMode.CREATIVE;
		ticks(1);
		assertEquals(15000, world.getTime(), "one creative");
	}

	@Test
	void stopCancelsTheTasksAndEmptiesTheList() throws Exception {
		start();
		console("ct day set 2 world:world");
		ticks(1);
		server.stop();
		// Time stays at 2 over 5 ticks, so after stop neither a task moves it nor does the world's
		// own cycle, which is still off.
		ticks(5);
		assertEquals(2, world.getTime());
		plugin.onEnable(); // as a reload does: old tasks or list entries left over would move time twice
		ticks(1);
		// 2 + 2 after one tick; 6 would mean two tasks running.
		assertEquals(4, world.getTime());
	}

	@Test
	void ctAloneShowsNameVersionAndAuthor() throws Exception {
		start();
		// Only ct.ct is held; the reply must open with the name line and then the version line.
		String answer = run(server, new Player(world, GameMode.SURVIVAL, "ct.ct"), "ct");
		assertTrue(answer.startsWith("Custom Time\nVersion 1.3.2"), answer);
	}

	@Test
	void helpNeedsItsPermission() throws Exception {
		start();
		assertTrue(run(server, new Player(world, GameMode.SURVIVAL, "ct.help"), "ct help").contains("/ct [day | night] set [length]"));
		assertEquals("You don't have sufficient permissions", run(server, new Player(world, GameMode.SURVIVAL), "ct help"));
	}

	@Test
	void readsTheSendersOwnWorld() throws Exception {
		start();
		console("ct day set 2 world:world");
		Player reader = new Player(world, GameMode.SURVIVAL, "ct.read");
		// Day at multiplier 2 lasts 600 / 2 = 300 seconds, that is 5 minutes and 300 / 3600 hours.
		// With no world: argument, the player's own world is read.
		assertEquals("[CustomTime]: Day length multiplier in world world is 2.0 or approximately:\n300.0 second(s)\n5.0 minute(s)\n0.08333333333333333 hour(s)",
				run(server, reader, "ct day"));
		assertTrue(run(server, reader, "ct night").startsWith("[CustomTime]: Night length multiplier in world world is 1.0"));
		// other was never configured, so it gets this message rather than a multiplier.
		assertEquals("CustomTime is not active in this world.", run(server, new Player(addWorld("other"), GameMode.SURVIVAL, "ct.read"), "ct night"));
		assertEquals("You don't have sufficient permissions", run(server, new Player(world, GameMode.SURVIVAL), "ct day"));
	}

	@Test
	void readsANamedWorld() throws Exception {
		start();
		// A length of 20m becomes multiplier 10 / 20 = 0.5, read back below as 1200 seconds.
		console("ct night set 20m world:world");
		assertTrue(console("ct day world:world").startsWith("[CustomTime]: Day length multiplier in world world is 1.0"));
		assertTrue(console("ct night world:world").contains("is 0.5 or approximately:\n1200.0 second(s)\n20.0 minute(s)"));
		assertEquals("World nope could not be found.", console("ct day world:nope"));
		assertEquals("World nope could not be found.", console("ct night world:nope"));
	}

	@Test
	void setWithoutALengthShowsTheUsage() throws Exception {
		start();
		Player player = new Player(world, GameMode.SURVIVAL, "ct.set");
		// Without a length, each phase answers with its own usage line.
		assertTrue(run(server, player, "ct day set").startsWith("Usage: /ct day set [multiplier]"));
		assertTrue(run(server, player, "ct night set").startsWith("Usage: /ct night set [multiplier]"));
	}

	@Test
	void setSeedsANewWorldSavesItAndStartsMovingIt() throws Exception {
		start();
		World other = addWorld("other");
		Player player = new Player(world, GameMode.SURVIVAL, "ct.set");
		// No world: argument, so the player's world is used; night at 2 lasts 10 / 2 = 5 minutes.
		// Day at 3 in other lasts 10 / 3 minutes.
		assertEquals("[CustomTime]: Night length multiplier is 2.0 or approximately 5.0 minute(s) in world world.", run(server, player, "ct night set 2"));
		assertEquals("[CustomTime]: Day length multiplier is 3.0 or approximately 3.3333333333333335 minute(s) in world other.", run(server, player, "ct day set 3 world:other"));
		// Setting only the night of world also saved its day at the default 1.0.
		assertEquals(1.0, saved("worlds.world.day.multiplier"));
		assertEquals(2.0, saved("worlds.world.night.multiplier"));
		assertEquals(3.0, saved("worlds.other.day.multiplier"));
		ticks(2);
		// other runs at 3 per tick, world at day rate 1 (time 0 is day).
		assertEquals(6, other.getTime());
		assertEquals(2, world.getTime());
	}

	@Test
	void lengthsInSecondsMinutesHoursAndDaysBecomeMultipliers() throws Exception {
		start();
		String[] lengths = { "30s", "5m", "1h", "1d", "2" };
		// A length divides the 10-minute base: 600 s / 30 s = 20, 10 m / 5 m = 2, 10 / 60 for an
		// hour and 10 / 1440 for a day. A bare number is the multiplier itself.
		double[] multipliers = { 20, 2, 10.0 / 60, 10.0 / 1440, 2 };
		for (String phase : new String[] { "day", "night" }) {
			for (int i = 0; i < lengths.length; i++) {
				console("ct " + phase + " set " + lengths[i] + " world:world");
				// The 1e-9 tolerance absorbs rounding in the divided values.
				assertEquals(multipliers[i], saved("worlds.world." + phase + ".multiplier"), 1e-9, phase + " " + lengths[i]);
			}
		}
	}

	@Test
	void setRefusesBadLengthsOtherDimensionsAndSendersWithoutPermission() throws Exception {
		start();
		assertEquals("ERROR: NumberFormatException. Please make sure you entered a positive number.", console("ct day set abc world:world"));
		assertEquals("ERROR: Number must be positive.", console("ct night set -1 world:world"));
		// Zero seconds or days count as not positive, just as -1 does.
		assertEquals("ERROR: Number must be positive.", console("ct day set 0s world:world"));
		assertEquals("ERROR: Number must be positive.", console("ct night set 0d world:world"));
		assertEquals("World nope could not be found.", console("ct day set 2 world:nope"));
		assertEquals("World nope could not be found.", console("ct night set 5m world:nope"));
		assertEquals("ERROR: World cannot be Nether or End", console("ct day set 2 world:world_nether"));
		assertEquals("ERROR: World cannot be Nether or End", console("ct night set 5m world:world_the_end"));
		// ct.read alone does not allow set.
		assertEquals("You don't have sufficient permissions", run(server, new Player(world, GameMode.SURVIVAL, "ct.read"), "ct day set 2"));
		// None of the refused commands above may leave an entry in the settings.
		assertFalse(plugin.getConfig().contains("worlds.world"));
		assertFalse(plugin.getConfig().contains("worlds.world_nether"));
	}

	@Test
	void setIsBroadcastToViewersOnlyWhenTheSenderMayBroadcast() throws Exception {
		start();
		Player viewer = new Player(world, GameMode.SURVIVAL, "ct.broadcast.view");
		Player bystander = new Player(world, GameMode.SURVIVAL);
		// This player holds ct.set but not the broadcast permission, so the viewer hears nothing.
		run(server, new Player(world, GameMode.SURVIVAL, "ct.set"), "ct day set 2");
		assertTrue(viewer.messages.isEmpty());
		console("ct day set 4 world:world");
		// The console may broadcast; 10 / 4 gives 2.5 minutes. The bystander lacks
		// ct.broadcast.view.
		assertEquals("Day now lasts for approximately 2.5 minute(s) in world world.", ChatColor.stripColor(String.join("\n", viewer.messages)));
		assertTrue(bystander.messages.isEmpty());
	}

	@Test
	void consoleWithoutAWorldGetsAnErrorAndTheUsage() throws Exception {
		start();
		// The console has no world of its own, so without world: it gets this error followed by
		// the usage line.
		assertEquals("Error: Since you are not a player a world could not be found. Use the world:<world name> argument in the command\n"
				+ "/ct [help | day | night] [set <length>] [world:<world name>]", console("ct"));
	}

	@Test
	void anyOtherSubcommandIsUnknown() throws Exception {
		start();
		// Any word other than help, day or night after ct gives this.
		assertEquals("ERROR: Unknown command. Type \"/ct help\" for a list of commands", console("ct weather world:world"));
	}
}
