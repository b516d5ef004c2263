// Stand-in for the Bukkit API: an item lying in the world.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public class Item extends Entity {
    public Item(World world, Location location) {
        super(world, "Item", location);
    }
}
