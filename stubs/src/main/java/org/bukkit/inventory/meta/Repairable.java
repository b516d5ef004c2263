// Stand-in for the Bukkit API: meta that has an anvil repair cost.
package org.bukkit.inventory.meta;

public interface Repairable extends ItemMeta {
    boolean hasRepairCost();

    int getRepairCost();

    void setRepairCost(int cost);
}
