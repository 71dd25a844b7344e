package org.bukkit.entity;

/** Stand-in for the server API: a player whose messages are printed on standard output. */
public class Player {

	private final String name;

	public Player(String name) {
		this.name = name;
	}

	public void sendMessage(String message) {
		System.out.println(name + ": " + message);
	}
}
