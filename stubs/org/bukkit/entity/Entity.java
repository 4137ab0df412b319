// Stand-in for the Bukkit API: Entity.
package org.bukkit.entity;

public interface Entity {
}
