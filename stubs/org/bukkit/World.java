// Stand-in for the Bukkit API: World.
package org.bukkit;

public interface World {

    Location getSpawnLocation();

    String getName();
}
