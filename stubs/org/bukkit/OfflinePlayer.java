// Stand-in for the Bukkit API: OfflinePlayer.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {

    UUID getUniqueId();
}
