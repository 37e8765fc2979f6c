// Stand-in for the Bukkit API (not the real Bukkit): the static entry point to the running server.
package org.bukkit;

public final class Bukkit {
	static Server server;

	public static Server getServer() {
		return server;
	}

	/** Sends the message to the console and to every player that holds the permission. */
	public static void broadcast(String message, String permission) {
		server.broadcast(message, permission);
	}
}
