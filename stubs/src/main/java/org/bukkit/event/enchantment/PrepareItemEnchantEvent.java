// Stand-in for the Bukkit API: an enchanting table offers level costs for an item.
package org.bukkit.event.enchantment;

import org.bukkit.event.CancellableEvent;
import org.bukkit.inventory.ItemStack;

public class PrepareItemEnchantEvent extends CancellableEvent {
    private final ItemStack item;
    private final int[] levelsOffered;

    public PrepareItemEnchantEvent(ItemStack item, int[] levelsOffered) {
        this.item = item;
        this.levelsOffered = levelsOffered;
    }

    public ItemStack getItem() { return item; }

    public int[] getExpLevelCostsOffered() { return levelsOffered; }
}
