// Stand-in for the Bukkit API: Player.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Player extends Entity, OfflinePlayer, CommandSender {

    String getName();

    boolean isOnline();

    Location getLocation();

    boolean teleport(Location location);

    World getWorld();
}
