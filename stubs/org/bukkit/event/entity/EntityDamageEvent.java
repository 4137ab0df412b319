// Stand-in for the Bukkit API: EntityDamageEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/**
 * No damage amount or cause, unlike Bukkit's event.
 */
public class EntityDamageEvent {

    private final Entity entity;
    private boolean cancelled;

    public EntityDamageEvent(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
