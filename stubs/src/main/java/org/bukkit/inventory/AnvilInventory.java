// Stand-in for the Bukkit API: an anvil's slots: 0 the item, 1 what is added to it, 2 the result.
package org.bukkit.inventory;

public class AnvilInventory extends Inventory {
    public AnvilInventory() {
        super(3, 2);
    }
}
