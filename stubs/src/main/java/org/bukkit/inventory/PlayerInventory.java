// Stand-in for the Bukkit API: a player's inventory with the game's slot numbers: 0-35 storage
// (0 the held hotbar slot), 36 boots, 37 leggings, 38 chestplate, 39 helmet, 40 off hand.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {
    public static final int OFF_HAND = 40;

    public PlayerInventory() {
        super(41, 36);
    }

    /**
     * Always slot 0; Bukkit follows the held hotbar slot.
     */
    public ItemStack getItemInMainHand() { return orAir(getItem(0)); }

    public void setItemInMainHand(ItemStack item) { setItem(0, item); }

    public ItemStack getItemInOffHand() { return orAir(getItem(OFF_HAND)); }

    public void setItemInOffHand(ItemStack item) { setItem(OFF_HAND, item); }

    public ItemStack[] getArmorContents() {
        return new ItemStack[] {getItem(36), getItem(37), getItem(38), getItem(39)};
    }

    private static ItemStack orAir(ItemStack item) {
        return item == null ? new ItemStack(Material.AIR) : item;
    }
}
