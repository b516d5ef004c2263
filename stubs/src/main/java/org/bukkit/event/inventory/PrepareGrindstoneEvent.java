// Stand-in for the Bukkit API: a grindstone works out its result (slot 2) from slots 0 and 1.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.GrindstoneInventory;
import org.bukkit.inventory.ItemStack;

public class PrepareGrindstoneEvent extends Event {
    private final GrindstoneInventory inventory;

    public PrepareGrindstoneEvent(GrindstoneInventory inventory) {
        this.inventory = inventory;
    }

    public GrindstoneInventory getInventory() { return inventory; }

    public ItemStack getResult() { return inventory.getItem(2); }

    public void setResult(ItemStack result) { inventory.setItem(2, result); }
}
