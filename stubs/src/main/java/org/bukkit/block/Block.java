// Stand-in for the Bukkit API: a block of a world, the same block wherever its coordinates are the same.
package org.bukkit.block;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.ItemStack;

public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() { return world.getTypeAt(x, y, z); }

    public void setType(Material type) { world.setTypeAt(x, y, z, type); }

    public boolean isSolid() { return getType().isSolid(); }

    public BlockData getBlockData() { return new BlockData(); }

    public Block getRelative(int dx, int dy, int dz) {
        return new Block(world, x + dx, y + dy, z + dz);
    }

    /** Breaks the block as a player's tool would: it becomes AIR, and the break is printed. */
    public boolean breakNaturally(ItemStack tool) {
        // Drops nothing, unlike Bukkit, which drops what the tool would yield.
        if (getType().isAir()) {
            return false;
        }
        world.getServer().print("Broke " + getType() + " at " + x + " " + y + " " + z);
        setType(Material.AIR);
        return true;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Block that && world == that.world && x == that.x && y == that.y && z == that.z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(x, y, z);
    }
}
