// Stand-in for the Bukkit API: a player enchants an item at a level cost.
package org.bukkit.event.enchantment;

import org.bukkit.event.CancellableEvent;
import org.bukkit.inventory.ItemStack;

public class EnchantItemEvent extends CancellableEvent {
    private final ItemStack item;
    private final int level;

    public EnchantItemEvent(ItemStack item, int level) {
        this.item = item;
        this.level = level;
    }

    public ItemStack getItem() { return item; }

    public int getExpLevelCost() { return level; }
}
