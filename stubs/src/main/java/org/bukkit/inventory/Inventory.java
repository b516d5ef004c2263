// Stand-in for the Bukkit API: numbered slots of items, null where a slot is empty.
package org.bukkit.inventory;

import java.util.HashMap;

public class Inventory {
    private final ItemStack[] items;
    private final int storageSize;

    public Inventory(int size, int storageSize) {
        this.items = new ItemStack[size];
        this.storageSize = storageSize;
    }

    public int getSize() { return items.length; }

    public ItemStack getItem(int index) { return items[index]; }

    public void setItem(int index, ItemStack item) {
        items[index] = item == null || item.getType().isAir() ? null : item;
    }

    public int firstEmpty() {
        for (int i = 0; i < storageSize; i++) {
            if (items[i] == null) {
                return i;
            }
        }
        return -1;
    }

    /** Puts each item in the first empty slot; what finds none is handed back by its argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... toAdd) {
        HashMap<Integer, ItemStack> leftOver = new HashMap<>();
        for (int i = 0; i < toAdd.length; i++) {
            // Unlike Bukkit, this never merges into matching stacks; each item takes a whole empty
            // slot.
            int slot = firstEmpty();
            if (slot == -1) {
                leftOver.put(i, toAdd[i]);
            } else {
                setItem(slot, toAdd[i]);
            }
        }
        return leftOver;
    }
}
