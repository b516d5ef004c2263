// Stand-in for the Bukkit API: an anvil's slots (0 the item, 1 what is added to it, 2 the result) and
// the level cost of what it makes.
package org.bukkit.inventory;

public class AnvilInventory extends Inventory {
    private int repairCost;

    public AnvilInventory() {
        super(3, 2);
    }

    public int getRepairCost() { return repairCost; }

    public void setRepairCost(int levels) { repairCost = levels; }
}
