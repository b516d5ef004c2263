/*
 * Takes over anvil preparation when the right slot holds an enchanted book with custom
 * enchantments. It clones the left item and merges each applicable book enchantment into the clone
 * through the plugin's enchantment manager. It then prices the operation from the book's levels
 * and rarities and offers the clone as the result. Any early return leaves the event's result
 * untouched.
 */
package com.yourname.customenchants.listeners;

import com.yourname.customenchants.CustomEnchants;
import com.yourname.customenchants.enchants.CustomEnchant;
import com.yourname.customenchants.enchants.EnchantRarity;

import java.util.Map;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.Repairable;

public class AnvilListener implements Listener {
    
    private final CustomEnchants plugin;
    
    public AnvilListener(CustomEnchants plugin) {
        this.plugin = plugin;
    }
    
    @EventHandler
    public void onPrepareAnvil(PrepareAnvilEvent event) {
        AnvilInventory anvil = event.getInventory();
        ItemStack firstItem = anvil.getItem(0);
        ItemStack secondItem = anvil.getItem(1);
        
        if (firstItem == null || secondItem == null) {
            return;
        }
        
        // Only enchanted books are handled
        if (secondItem.getType() != Material.ENCHANTED_BOOK) {
            return;
        }
        
        // An empty map means the book has nothing custom to merge, so the handler stops here.
        Map<String, Integer> bookEnchants = plugin.getEnchantmentManager().getCustomEnchantments(secondItem);
        if (bookEnchants.isEmpty()) {
            return;
        }
        
        // Check if the first item can receive these enchantments
        boolean canApply = false;
        // One applicable enchantment is enough to proceed; the merge loop below checks each one
        // again and skips those the item cannot take.
        for (String enchantKey : bookEnchants.keySet()) {
            CustomEnchant enchant = plugin.getEnchantmentManager().getEnchantment(enchantKey);
            if (enchant != null && enchant.canEnchantItem(firstItem)) {
                canApply = true;
                break;
            }
        }
        
        if (!canApply) {
            return;
        }
        
        // Create the result item
        ItemStack result = firstItem.clone();
        
        // Check if stacking is allowed
        boolean allowStacking = plugin.getConfigManager().getBoolean("enchantments.allow-stacking", true);
        // With stacking disabled, an item that already carries any custom enchantment gets no
        // result, even if the book holds a different one.
        if (!allowStacking) {
            Map<String, Integer> existingEnchants = plugin.getEnchantmentManager().getCustomEnchantments(result);
            if (!existingEnchants.isEmpty()) {
                return; // No stacking allowed
            }
        }
        
        // Apply enchantments from the book
        for (Map.Entry<String, Integer> entry : bookEnchants.entrySet()) {
            String enchantKey = entry.getKey();
            int bookLevel = entry.getValue();
            CustomEnchant enchant = plugin.getEnchantmentManager().getEnchantment(enchantKey);
            
            if (enchant != null && enchant.canEnchantItem(result)) {
                int existingLevel = plugin.getEnchantmentManager().getEnchantmentLevel(result, enchantKey);
                int finalLevel;
                
                // Equal levels below max go up by one, otherwise the higher level wins; e.g. with
                // max 5, existing 2 and book 2 give 3, existing 5 and book 5 stay 5, and existing
                // 1 and book 3 give 3.
                if (existingLevel > 0) {
                    // Combine levels (Minecraft-like behavior)
                    if (existingLevel == bookLevel && existingLevel < enchant.getMaxLevel()) {
                        finalLevel = existingLevel + 1;
                    } else {
                        finalLevel = Math.max(existingLevel, bookLevel);
                    }
                } else {
                    finalLevel = bookLevel;
                }
                
                // Don't exceed max level
                finalLevel = Math.min(finalLevel, enchant.getMaxLevel());
                
                plugin.getEnchantmentManager().addEnchantment(result, enchantKey, finalLevel);
            }
        }
        
        // Set the anvil's level cost of this operation
        if (result != null && result.getType() != Material.AIR) {
            // The cost depends only on the book's enchantments, not on what the item already
            // carried.
            int repairCost = calculateRepairCost(bookEnchants);
            
            ItemMeta meta = result.getItemMeta();
            // The repair cost and output slot are set only when the clone's meta is Repairable,
            // but the result is passed to the event either way.
            if (meta instanceof Repairable) {
                anvil.setRepairCost(repairCost);
                anvil.setItem(2, result);
            }
        }
        
        // Set the result
        event.setResult(result);
    }
    
    /**
     * Adds level × per-level cost × rarity factor × global multiplier to a configured base for
     * each known enchantment; with defaults, a level 3 epic book costs 5 + 3 × 2 × 3 × 1 = 23, and
     * any total above 39 is clipped.
     */
    private int calculateRepairCost(Map<String, Integer> enchantments) {
        int baseCost = plugin.getConfigManager().getInt("enchantments.anvil-base-cost", 5);
        int costPerLevel = plugin.getConfigManager().getInt("enchantments.anvil-cost-per-level", 2);
        int rarityCostMultiplier = plugin.getConfigManager().getInt("enchantments.anvil-rarity-multiplier", 1);
        
        int totalCost = baseCost;
        
        for (Map.Entry<String, Integer> entry : enchantments.entrySet()) {
            String enchantKey = entry.getKey();
            int level = entry.getValue();
            CustomEnchant enchant = plugin.getEnchantmentManager().getEnchantment(enchantKey);
            
            if (enchant != null) {
                int rarityMultiplier = getRarityMultiplier(enchant.getRarity());
                totalCost += (level * costPerLevel * rarityMultiplier * rarityCostMultiplier);
            }
        }
        
        return Math.min(totalCost, 39); // Vanilla anvil cost limit
    }
    
    /**
     * Maps rarity to a cost factor from 1 for common to 5 for mythic; any other value counts as 1.
     */
    private int getRarityMultiplier(EnchantRarity rarity) {
        switch (rarity) {
            case COMMON: return 1;
            case RARE: return 2;
            case EPIC: return 3;
            case LEGENDARY: return 4;
            case MYTHIC: return 5;
            default: return 1;
        }
    }
}
