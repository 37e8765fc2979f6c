// Stand-in for the Bukkit API (not the real Bukkit): the console or a player. Every sender keeps the messages it is sent.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CommandSender {
	public final List<String> messages = new ArrayList<String>();
	private final Set<String> permissions;

	public CommandSender(String... permissions) {
		this.permissions = new HashSet<String>(Arrays.asList(permissions));
	}

	public void sendMessage(String message) {
		messages.add(message);
	}

	public boolean hasPermission(String name) {
		return permissions.contains(name);
	}
}
