// Stand-in for the Bukkit API: an entity is about to take damage (no armour modifiers: the final damage is the damage).
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.CancellableEvent;

public class EntityDamageEvent extends CancellableEvent {
    private final Entity entity;
    private final DamageCause cause;
    private double damage;

    public EntityDamageEvent(Entity damagee, DamageCause cause, double damage) {
        this.entity = damagee;
        this.cause = cause;
        this.damage = damage;
    }

    public Entity getEntity() { return entity; }

    public DamageCause getCause() { return cause; }

    public double getDamage() { return damage; }

    public void setDamage(double damage) { this.damage = damage; }

    public double getFinalDamage() { return damage; }

    public enum DamageCause {
        ENTITY_ATTACK, FALL, FIRE, FIRE_TICK, LAVA, HOT_FLOOR
    }
}
