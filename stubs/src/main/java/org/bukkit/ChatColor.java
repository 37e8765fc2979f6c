// Stand-in for the Bukkit API (not the real Bukkit): the chat colours the plug-in uses, as colour codes.
package org.bukkit;

public enum ChatColor {
	DARK_RED('4'), GOLD('6'), GRAY('7'), GREEN('a'), RED('c'), YELLOW('e');

	private final String code;

	ChatColor(char code) {
		this.code = "\u00a7" + code;
	}

	@Override
	public String toString() {
		return code;
	}

	/** The text without its colour codes, as a console prints it. */
	public static String stripColor(String text) {
		return text.replaceAll("\u00a7.", "");
	}
}
