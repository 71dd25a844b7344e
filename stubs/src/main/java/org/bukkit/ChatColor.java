package org.bukkit;

/** Stand-in for the server API: chat colours, printed as their colour codes. */
public enum ChatColor {
	GOLD('6'), RESET('r');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00A7" + code;
	}
}
