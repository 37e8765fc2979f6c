// Stand-in for the Bukkit API (not the real Bukkit): a player in a world, with a game mode and a bed.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
	private final World world;
	public GameMode gameMode;
	public boolean sleeping;

	/** A player that joins the world with the given game mode and permissions. */
	public Player(World world, GameMode gameMode, String... permissions) {
		super(permissions);
		this.world = world;
		this.gameMode = gameMode;
		world.getPlayers().add(this);
	}

	public World getWorld() {
		return world;
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public boolean isSleeping() {
		return sleeping;
	}
}
