// Stand-in for the Bukkit API: a world that keeps its blocks (AIR where none was set) and entities, and
// prints explosions, lightning and dropped items. Particles and sounds do nothing.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;

import server.StandInServer;

public class World {
    private final StandInServer server;
    private final Map<List<Integer>, Material> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private boolean pvp = true;

    public World(StandInServer server) {
        this.server = server;
    }

    public StandInServer getServer() { return server; }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Material getTypeAt(int x, int y, int z) {
        return blocks.getOrDefault(List.of(x, y, z), Material.AIR);
    }

    public void setTypeAt(int x, int y, int z, Material type) {
        blocks.put(List.of(x, y, z), type);
    }

    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public List<LivingEntity> getLivingEntities() {
        List<LivingEntity> living = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof LivingEntity livingEntity && !entity.isRemoved()) {
                living.add(livingEntity);
            }
        }
        return living;
    }

    public boolean getPVP() { return pvp; }

    public void setPVP(boolean pvp) { this.pvp = pvp; }

    /**
     * Here an explosion only prints a line and ignores setFire, unlike Bukkit, where it damages
     * nearby entities and can set fire and break blocks.
     */
    public boolean createExplosion(Location location, float power, boolean setFire, boolean breakBlocks) {
        server.print(String.format("Explosion at %s, power %.1f%s", location, power, breakBlocks ? ", breaking blocks" : ""));
        return true;
    }

    /**
     * Here lightning only prints, unlike the game, where the strike damages entities and can start
     * a fire.
     */
    public LightningStrike strikeLightning(Location location) {
        server.print("Lightning strikes at " + location);
        return new LightningStrike(this, location);
    }

    public Item dropItem(Location location, ItemStack item) {
        server.print("Dropped " + server.describe(item) + " at " + location);
        return new Item(this, location);
    }

    public void spawnParticle(Particle particle, Location location, int count) {
    }

    public void spawnParticle(Particle particle, Location location, int count,
                              double offsetX, double offsetY, double offsetZ, double extra) {
    }

    public <T> void spawnParticle(Particle particle, Location location, int count,
                                  double offsetX, double offsetY, double offsetZ, double extra, T data) {
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }
}
