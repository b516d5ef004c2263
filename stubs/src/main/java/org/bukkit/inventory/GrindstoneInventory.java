// Stand-in for the Bukkit API: a grindstone's slots: 0 and 1 the items, 2 the result.
package org.bukkit.inventory;

public class GrindstoneInventory extends Inventory {
    public GrindstoneInventory() {
        super(3, 2);
    }
}
