// Stand-in for the Bukkit API: an enchanting table offers level costs for an item.
package org.bukkit.event.enchantment;

import org.bukkit.entity.Player;
import org.bukkit.event.CancellableEvent;
import org.bukkit.inventory.ItemStack;

public class PrepareItemEnchantEvent extends CancellableEvent {
    private final Player enchanter;
    private final ItemStack item;
    private final int[] levelsOffered;

    public PrepareItemEnchantEvent(Player enchanter, ItemStack item, int[] levelsOffered) {
        this.enchanter = enchanter;
        this.item = item;
        this.levelsOffered = levelsOffered;
    }

    public Player getEnchanter() { return enchanter; }

    public ItemStack getItem() { return item; }

    public int[] getExpLevelCostsOffered() { return levelsOffered; }
}
