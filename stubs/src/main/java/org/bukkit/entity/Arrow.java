// Stand-in for the Bukkit API: an arrow.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.projectiles.ProjectileSource;

public class Arrow extends Projectile {
    public Arrow(World world, Location location, ProjectileSource shooter) {
        super(world, "Arrow", location, shooter);
    }
}
