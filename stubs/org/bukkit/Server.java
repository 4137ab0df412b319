// Stand-in for the Bukkit API: Server.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitTask;

public interface Server {

    PluginManager getPluginManager();

    Player getPlayer(String name);

    Player getPlayer(UUID id);

    OfflinePlayer getOfflinePlayer(String name);

    World getWorld(String name);

    /**
     * Bukkit's Server lacks this; its scheduler has it.
     */
    BukkitTask runTaskLater(Runnable task, long delay);
}
