// Stand-in for the Bukkit API: BukkitTask.
package org.bukkit.scheduler;

public interface BukkitTask {

    void cancel();
}
