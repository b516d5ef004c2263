// Stand-in for the Bukkit API: an entity keeps its location, velocity, metadata and last damage cause.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

public class Entity {
    private final UUID uniqueId = UUID.randomUUID();
    private final String name;
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();
    private Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private EntityDamageEvent lastDamageCause;
    private boolean removed;

    public Entity(World world, String name, Location location) {
        this.name = name;
        this.location = location.clone();
        world.addEntity(this);
    }

    public UUID getUniqueId() { return uniqueId; }

    public String getName() { return name; }

    public World getWorld() { return location.getWorld(); }

    public Location getLocation() { return location.clone(); }

    /**
     * Always moves the entity and returns true, unlike Bukkit, where teleport returns false when
     * the teleport fails.
     */
    public boolean teleport(Location destination) {
        location = destination.clone();
        return true;
    }

    public Vector getVelocity() { return velocity.clone(); }

    public void setVelocity(Vector velocity) { this.velocity = velocity.clone(); }

    public EntityDamageEvent getLastDamageCause() { return lastDamageCause; }

    public void setLastDamageCause(EntityDamageEvent event) { lastDamageCause = event; }

    public boolean isDead() { return removed; }

    public boolean isRemoved() { return removed; }

    public void remove() { removed = true; }

    public void setMetadata(String key, MetadataValue value) {
        metadata.computeIfAbsent(key, k -> new ArrayList<>()).removeIf(old -> old.getOwningPlugin() == value.getOwningPlugin());
        metadata.get(key).add(value);
    }

    public List<MetadataValue> getMetadata(String key) {
        return new ArrayList<>(metadata.getOrDefault(key, List.of()));
    }

    public boolean hasMetadata(String key) {
        return !metadata.getOrDefault(key, List.of()).isEmpty();
    }

    public void removeMetadata(String key, Plugin owningPlugin) {
        metadata.getOrDefault(key, new ArrayList<>()).removeIf(value -> value.getOwningPlugin() == owningPlugin);
    }
}
