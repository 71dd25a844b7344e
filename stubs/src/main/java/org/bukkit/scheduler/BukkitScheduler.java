/*
 * Repeating tasks here run only when tick() is called, which advances the tick count; the server
 * advances its ticks itself.
 */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the server API: repeating tasks, run by the ticks the server counts. Ids start at 1;
 * a task may cancel itself or another while it runs.
 */
public class BukkitScheduler {

	private final Map<Integer, Task> tasks = new LinkedHashMap<Integer, Task>();
	private int lastTaskId;
	private long currentTick;

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable runnable, long delay, long period) {
		tasks.put(++lastTaskId, new Task(plugin, runnable, currentTick + Math.max(1, delay), Math.max(1, period)));
		return lastTaskId;
	}

	public void cancelTask(int taskId) {
		tasks.remove(taskId);
	}

	public void cancelTasks(JavaPlugin plugin) {
		for (Iterator<Task> task = tasks.values().iterator(); task.hasNext();) {
			if (task.next().plugin == plugin) task.remove();
		}
	}

	public void tick() {
		currentTick++;
		for (Map.Entry<Integer, Task> entry : new ArrayList<Map.Entry<Integer, Task>>(tasks.entrySet())) {
			Task task = entry.getValue();
			if (tasks.get(entry.getKey()) != task || task.nextRun > currentTick) continue;
			task.nextRun += task.period;
			task.runnable.run();
		}
	}

	private static class Task {
		final JavaPlugin plugin;
		final Runnable runnable;
		long nextRun;
		final long period;

		Task(JavaPlugin plugin, Runnable runnable, long nextRun, long period) {
			this.plugin = plugin;
			this.runnable = runnable;
			this.nextRun = nextRun;
			this.period = period;
		}
	}
}
