// Stand-in for the Bukkit API: BukkitRunnable, scheduled on the server.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {

    private BukkitTask task;

    /**
     * Bukkit refuses to schedule a runnable twice. This stub allows it.
     */
    public BukkitTask runTaskLater(Plugin plugin, long delay) {
        task = Bukkit.getServer().runTaskLater(this, delay);
        return task;
    }

    public void cancel() {
        task.cancel();
    }
}
