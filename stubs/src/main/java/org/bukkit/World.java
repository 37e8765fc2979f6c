// Stand-in for the Bukkit API (not the real Bukkit): a world with its time of day, its daylight cycle and its players.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class World {
	public enum Environment {
		NORMAL, NETHER, THE_END
	}

	private final String name;
	private final Environment environment;
	private final List<Player> players = new ArrayList<Player>();
	private long time;
	private String doDaylightCycle = "true";

	public World(String name, Environment environment) {
		this.name = name;
		this.environment = environment;
	}

	public String getName() {
		return name;
	}

	public Environment getEnvironment() {
		return environment;
	}

	public List<Player> getPlayers() {
		return players;
	}

	/** The time of day, from 0 to 23999. */
	public long getTime() {
		return time;
	}

	/** A time past 24000 wraps into the next day. */
	public void setTime(long time) {
		this.time = time % 24000;
	}

	/** The only game rule the plug-in reads is doDaylightCycle. */
	public String getGameRuleValue(String rule) {
		return "doDaylightCycle".equals(rule) ? doDaylightCycle : null;
	}

	public void setGameRuleValue(String rule, String value) {
		if ("doDaylightCycle".equals(rule)) {
			doDaylightCycle = value;
		}
	}

	/** The game's own daylight cycle: one tick per tick while doDaylightCycle is true. */
	void tick() {
		if (doDaylightCycle.equalsIgnoreCase("true")) {
			setTime(time + 1);
		}
	}
}
