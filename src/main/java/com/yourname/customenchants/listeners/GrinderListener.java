/*
 * Replaces the grindstone's result in two cases. A single item is stripped of its non-curse
 * vanilla enchantments, its custom enchantments and its stored book enchantments. Two items of the
 * same type are combined into a repaired copy of the first. Both paths work on a clone, set the
 * Repairable cost to 0 where the meta supports it, and hand the clone back. When neither case
 * applies or a handler returns null, the event's result is left untouched; one config flag turns
 * the listener off, and another chooses whether repair strips enchantments or keeps the higher
 * custom level.
 */
package com.yourname.customenchants.listeners;

import com.yourname.customenchants.CustomEnchants;
import com.yourname.customenchants.enchants.CustomEnchant;
import com.yourname.customenchants.enchants.EnchantRarity;

import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.PrepareGrindstoneEvent;
import org.bukkit.inventory.GrindstoneInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.Repairable;

public class GrinderListener implements Listener {
    
    private final CustomEnchants plugin;
    
    public GrinderListener(CustomEnchants plugin) {
        this.plugin = plugin;
    }
    
    @EventHandler
    public void onPrepareGrindstone(PrepareGrindstoneEvent event) {
        GrindstoneInventory grindstone = event.getInventory();
        ItemStack firstItem = grindstone.getItem(0);
        ItemStack secondItem = grindstone.getItem(1);
        
        // Check if grindstone functionality is enabled
        if (!plugin.getConfigManager().getBoolean("enchantments.enable-grindstone", true)) {
            return;
        }
        
        // A first slot with an empty or air second slot counts as a disenchant; differing types or
        // an empty first slot fall through with the result still null.
        ItemStack result = null;
        
        // Handle different scenarios
        if (firstItem != null && (secondItem == null || secondItem.getType() == Material.AIR)) {
            // Only first item - disenchant operation
            result = handleSingleItemDisenchant(firstItem);
        } else if (firstItem != null && secondItem != null && 
                   firstItem.getType() == secondItem.getType() && 
                   !firstItem.getType().isAir() && !secondItem.getType().isAir()) {
            // Two items of the same type - repair operation
            result = handleItemRepair(firstItem, secondItem);
        }
        
        if (result != null) {
            event.setResult(result);
        }
    }
    
    /**
     * Returns null when the item has neither custom nor vanilla enchantments, otherwise a clone
     * with them removed.
     */
    private ItemStack handleSingleItemDisenchant(ItemStack item) {
        // Get custom enchantments
        Map<String, Integer> customEnchants = plugin.getEnchantmentManager().getCustomEnchantments(item);
        boolean hasVanillaEnchants = !item.getEnchantments().isEmpty();
        
        // Nothing to disenchant
        if (customEnchants.isEmpty() && !hasVanillaEnchants) {
            return null;
        }
        
        // Create result item
        ItemStack result = item.clone();
        
        // Remove vanilla enchantments; curses stay, as the game's grindstone keeps them
        for (Enchantment enchant : result.getEnchantments().keySet()) {
            if (!enchant.isCursed()) result.removeEnchantment(enchant);
        }
        
        // Remove custom enchantments
        for (String enchantKey : customEnchants.keySet()) {
            // Keys come from the original item's map, read before any removal, so each custom
            // enchantment found there is removed from the clone.
            plugin.getEnchantmentManager().removeEnchantment(result, enchantKey);
        }
        
        // Reset repair cost
        ItemMeta meta = result.getItemMeta();
        if (meta instanceof Repairable) {
            Repairable repairable = (Repairable) meta;
            repairable.setRepairCost(0);
            result.setItemMeta(repairable);
        }
        
        // Remove the book's stored enchantments but curses; without any left it is a regular book again
        if (result.getType() == Material.ENCHANTED_BOOK) {
            // Stored enchantments live in EnchantmentStorageMeta, apart from the applied
            // enchantments removed above, so books need this extra pass.
            EnchantmentStorageMeta storageMeta = (EnchantmentStorageMeta) result.getItemMeta();
            if (storageMeta != null) {
                for (Enchantment enchant : storageMeta.getStoredEnchants().keySet()) {
                    if (!enchant.isCursed()) storageMeta.removeStoredEnchant(enchant);
                }
                // Meta is written back before the emptiness check; a book left holding only curses
                // stays an enchanted book.
                result.setItemMeta(storageMeta);
                if (storageMeta.getStoredEnchants().isEmpty()) {
                    result.setType(Material.BOOK);
                    result.setItemMeta(null); // Reset meta for regular book
                }
            }
        }
        
        // Calculate experience reward
        calculateExperienceReward(customEnchants, item.getEnchantments());
        
        return result;
    }
    
    /**
     * Returns null for items without durability; otherwise it returns a clone of the first item
     * with pooled durability and the configured enchantment handling.
     */
    private ItemStack handleItemRepair(ItemStack firstItem, ItemStack secondItem) {
        // Don't repair if items can't be repaired
        if (firstItem.getType().getMaxDurability() <= 0) {
            return null;
        }
        
        ItemStack result = firstItem.clone();
        
        // Custom enchantments of both items
        Map<String, Integer> firstCustomEnchants = plugin.getEnchantmentManager().getCustomEnchantments(firstItem);
        Map<String, Integer> secondCustomEnchants = plugin.getEnchantmentManager().getCustomEnchantments(secondItem);
        
        // Calculate repair percentage
        short firstDamage = firstItem.getDurability();
        short secondDamage = secondItem.getDurability();
        short maxDurability = firstItem.getType().getMaxDurability();
        
        // Calculate total durability
        int totalDurability = (maxDurability - firstDamage) + (maxDurability - secondDamage);
        
        // Apply 5% bonus repair
        int bonusDurability = (int) (maxDurability * 0.05);
        // Remaining durability of both items plus 5% of max, capped at max; e.g. with max 250 and
        // damage of 100 and 200, 150 + 50 + 12 = 212 remain, so damage 38 is written back.
        int newDurability = Math.min(maxDurability, totalDurability + bonusDurability);
        
        result.setDurability((short) (maxDurability - newDurability));
        
        // Handle enchantment merging for repair operation
        boolean removeEnchantsOnRepair = plugin.getConfigManager()
            .getBoolean("enchantments.grindstone-removes-on-repair", true);
        
        if (removeEnchantsOnRepair) {
            // Remove vanilla enchantments when repairing; curses stay
            for (Enchantment enchant : result.getEnchantments().keySet()) {
                if (!enchant.isCursed()) result.removeEnchantment(enchant);
            }
            
            // Remove custom enchantments
            for (String enchantKey : firstCustomEnchants.keySet()) {
                // The clone started as the first item, so removing the first item's custom keys
                // clears the custom enchantments the clone inherited.
                plugin.getEnchantmentManager().removeEnchantment(result, enchantKey);
            }
        } else {
            // Keep higher level enchantments from either item
            for (Map.Entry<String, Integer> entry : secondCustomEnchants.entrySet()) {
                // Keep mode merges only custom enchantments: a second-item level is written only
                // when higher (first 2 and second 4 give 4), and the second item's vanilla
                // enchantments are not carried over.
                String enchantKey = entry.getKey();
                int secondLevel = entry.getValue();
                int firstLevel = firstCustomEnchants.getOrDefault(enchantKey, 0);
                
                // Take the higher level
                if (secondLevel > firstLevel) {
                    plugin.getEnchantmentManager().addEnchantment(result, enchantKey, secondLevel);
                }
            }
        }
        
        // Reset repair cost
        ItemMeta meta = result.getItemMeta();
        // The cost is zeroed in both modes, so the result carries no earlier anvil work penalty.
        if (meta instanceof Repairable) {
            Repairable repairable = (Repairable) meta;
            repairable.setRepairCost(0);
            result.setItemMeta(repairable);
        }
        
        return result;
    }
    
    /**
     * Each custom enchantment earns the base amount, extra per level above 1 and a rarity bonus,
     * and each vanilla one earns the base plus per-level; the sum is capped by config. With
     * defaults, a level 3 epic custom enchant gives 2 + 2 + 5 = 9 and a level 2 vanilla one adds 2
     * + 1 = 3, for 12 under the cap of 50.
     */
    private int calculateExperienceReward(Map<String, Integer> customEnchants, Map<Enchantment, Integer> vanillaEnchants) {
        int totalExp = 0;
        
        // Base experience per enchantment
        int baseExpPerEnchant = plugin.getConfigManager().getInt("enchantments.grindstone-base-exp", 2);
        int expPerLevel = plugin.getConfigManager().getInt("enchantments.grindstone-exp-per-level", 1);
        
        // Custom enchantments
        for (Map.Entry<String, Integer> entry : customEnchants.entrySet()) {
            String enchantKey = entry.getKey();
            int level = entry.getValue();
            
            totalExp += baseExpPerEnchant;
            totalExp += (level - 1) * expPerLevel;
            
            // Bonus for rare enchantments
            CustomEnchant enchant = plugin.getEnchantmentManager().getEnchantment(enchantKey);
            if (enchant != null) {
                totalExp += getRarityExpBonus(enchant.getRarity());
            }
        }
        
        // Vanilla enchantments
        for (Map.Entry<Enchantment, Integer> entry : vanillaEnchants.entrySet()) {
            // From the disenchant path these are the original item's vanilla enchantments, curses
            // included, since they are read before stripping.
            int level = entry.getValue();
            totalExp += baseExpPerEnchant + (level - 1) * expPerLevel;
        }
        
        // Cap the experience reward
        int maxExp = plugin.getConfigManager().getInt("enchantments.grindstone-max-exp", 50);
        return Math.min(totalExp, maxExp);
    }
    
    /**
     * The rarity bonus ranges from 0 for common to 15 for mythic; any other value adds nothing.
     */
    private int getRarityExpBonus(EnchantRarity rarity) {
        switch (rarity) {
            case COMMON: return 0;
            case RARE: return 2;
            case EPIC: return 5;
            case LEGENDARY: return 10;
            case MYTHIC: return 15;
            default: return 0;
        }
    }
}
