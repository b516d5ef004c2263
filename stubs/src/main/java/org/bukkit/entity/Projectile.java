// Stand-in for the Bukkit API: a projectile knows who shot it.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.projectiles.ProjectileSource;

public class Projectile extends Entity {
    private final ProjectileSource shooter;

    public Projectile(World world, String name, Location location, ProjectileSource shooter) {
        super(world, name, location);
        this.shooter = shooter;
    }

    public ProjectileSource getShooter() { return shooter; }
}
