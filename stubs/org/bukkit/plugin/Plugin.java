// Stand-in for the Bukkit API: Plugin.
package org.bukkit.plugin;

public interface Plugin {
}
