// Stand-in for the Bukkit API (not the real Bukkit): runs plug-ins' tasks on the server's ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private static class Task {
		JavaPlugin plugin;
		Runnable runnable;
		long nextTick;
		long period;
	}

	private final List<Task> tasks = new ArrayList<Task>();
	private long currentTick;

	private int schedule(JavaPlugin plugin, Runnable runnable, long delay, long period) {
		Task task = new Task();
		task.plugin = plugin;
		task.runnable = runnable;
		task.nextTick = currentTick + Math.max(1, delay);
		task.period = period;
		tasks.add(task);
		return tasks.size();
	}

	/** Runs once, delay ticks from now; a delay of 0 runs it on the next tick. */
	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable runnable, long delay) {
		return schedule(plugin, runnable, delay, 0);
	}

	/** Runs first after delay ticks (0: the next tick), then every period ticks. */
	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable runnable, long delay, long period) {
		return schedule(plugin, runnable, delay, period);
	}

	public void cancelTasks(JavaPlugin plugin) {
		for (Iterator<Task> it = tasks.iterator(); it.hasNext();) {
			if (it.next().plugin == plugin) {
				it.remove();
			}
		}
	}

	/** One server tick: runs the tasks that are due. An exception from a task is logged, and the tick goes on. */
	public void tick() {
		currentTick++;
		for (Task task : new ArrayList<Task>(tasks)) {
			if (task.nextTick > currentTick) {
				continue;
			}
			if (task.period > 0) {
				task.nextTick += task.period;
			} else {
				tasks.remove(task);
			}
			try {
				task.runnable.run();
			} catch (RuntimeException e) {
				Logger.getLogger(task.plugin.name).log(Level.SEVERE, "Task threw an exception", e);
			}
		}
	}
}
