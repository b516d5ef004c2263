// Part of the stand-in server: the one kind of item meta it makes, repairable and able to store
// enchantments, as the server's own meta is.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.Repairable;
import org.bukkit.persistence.PersistentDataContainer;

public class StandInItemMeta implements Repairable, EnchantmentStorageMeta {
    private String displayName;
    private List<String> lore;
    private int repairCost;
    private PersistentDataContainer container = new PersistentDataContainer();
    private Map<Enchantment, Integer> storedEnchants = new LinkedHashMap<>();

    @Override
    public boolean hasDisplayName() { return displayName != null; }

    @Override
    public String getDisplayName() { return displayName; }

    @Override
    public void setDisplayName(String name) { displayName = name; }

    @Override
    public boolean hasLore() { return lore != null && !lore.isEmpty(); }

    @Override
    public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }

    @Override
    public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }

    @Override
    public PersistentDataContainer getPersistentDataContainer() { return container; }

    @Override
    public boolean hasRepairCost() { return repairCost > 0; }

    @Override
    public int getRepairCost() { return repairCost; }

    @Override
    public void setRepairCost(int cost) { repairCost = cost; }

    @Override
    public Map<Enchantment, Integer> getStoredEnchants() { return new LinkedHashMap<>(storedEnchants); }

    @Override
    public boolean addStoredEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        // Bukkit refuses a level outside the enchantment's range, returning false, unless
        // ignoreLevelRestriction is true, and returns false when that level was already stored;
        // this stub stores any level and returns true.
        storedEnchants.put(enchantment, level);
        return true;
    }

    @Override
    public boolean removeStoredEnchant(Enchantment enchantment) { return storedEnchants.remove(enchantment) != null; }

    @Override
    public StandInItemMeta clone() {
        try {
            StandInItemMeta copy = (StandInItemMeta) super.clone();
            copy.setLore(lore);
            copy.container = container.copy();
            copy.storedEnchants = new LinkedHashMap<>(storedEnchants);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
