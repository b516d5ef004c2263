// Stand-in for the Bukkit API: a lightning bolt that struck.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public class LightningStrike extends Entity {
    public LightningStrike(World world, Location location) {
        super(world, "LightningStrike", location);
    }
}
