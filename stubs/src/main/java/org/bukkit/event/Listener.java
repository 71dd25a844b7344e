package org.bukkit.event;

/** Stand-in for the server API: a class whose {@code @EventHandler} methods receive events. */
public interface Listener {
}
