// Stand-in for the Bukkit API: a player with an inventory; it has every permission when op
// (all of this plug-in's permissions are "default: op"). Messages to it are printed with its name.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.projectiles.ProjectileSource;

public class Player extends LivingEntity implements CommandSender, ProjectileSource {
    private final PlayerInventory inventory = new PlayerInventory();
    private final boolean op;

    public Player(World world, String name, Location location, boolean op) {
        super(world, name, location);
        this.op = op;
    }

    public PlayerInventory getInventory() { return inventory; }

    public boolean isOp() { return op; }

    public boolean isOnline() { return getWorld().getServer().getOnlinePlayers().contains(this); }

    @Override
    public void sendMessage(String message) {
        getWorld().getServer().print("[" + getName() + "] " + message);
    }

    @Override
    public boolean hasPermission(String permission) { return op; }

    /**
     * Plays nothing in this stub; Bukkit plays the sound to this player.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }
}
