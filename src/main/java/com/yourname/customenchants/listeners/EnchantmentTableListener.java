package com.yourname.customenchants.listeners;

import com.yourname.customenchants.CustomEnchants;
import com.yourname.customenchants.enchants.CustomEnchant;
import com.yourname.customenchants.enchants.EnchantRarity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.enchantment.PrepareItemEnchantEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Hooks custom enchantments into the enchanting table. Preparation may raise the offered costs,
 * and enchanting may add one or two custom enchantments to the item.
 */
public class EnchantmentTableListener implements Listener {
    
    private final CustomEnchants plugin;
    private final Random random = new Random();
    
    public EnchantmentTableListener(CustomEnchants plugin) {
        this.plugin = plugin;
    }
    
    @EventHandler
    public void onPrepareItemEnchant(PrepareItemEnchantEvent event) {
        ItemStack item = event.getItem();
        
        // Check if enchantment table integration is enabled
        if (!plugin.getConfigManager().getBoolean("enchantments.enable-enchantment-table", true)) {
            return;
        }
        
        // Get available custom enchantments for this item
        List<CustomEnchant> availableEnchants = getAvailableEnchantments(item);
        // Items that no enabled custom enchantment fits keep the vanilla offers untouched.
        if (availableEnchants.isEmpty()) {
            return;
        }
        
        // Calculate chance for custom enchantments based on level cost
        int[] expLevelCosts = event.getExpLevelCostsOffered();
        
        // Each offer with a positive cost rolls on its own; empty offers (0) are skipped. Example
        // with defaults: cost 10 gives 0.15 + 0.20 = 0.35 chance.
        for (int i = 0; i < expLevelCosts.length; i++) {
            if (expLevelCosts[i] > 0) {
                // Calculate custom enchantment availability chance
                double customChance = calculateCustomEnchantChance(expLevelCosts[i]);
                
                if (random.nextDouble() < customChance) {
                    // Increase the cost slightly to account for custom enchantments
                    int additionalCost = plugin.getConfigManager().getInt("enchantments.table-additional-cost", 2);
                    // For example, an offer at 29 plus the default 2 is capped to 30.
                    expLevelCosts[i] = Math.min(expLevelCosts[i] + additionalCost, 30);
                }
            }
        }
    }
    
    @EventHandler
    public void onEnchantItem(EnchantItemEvent event) {
        ItemStack item = event.getItem();
        int expLevelCost = event.getExpLevelCost();
        
        // Check if enchantment table integration is enabled
        if (!plugin.getConfigManager().getBoolean("enchantments.enable-enchantment-table", true)) {
            return;
        }
        
        // Get available custom enchantments for this item
        List<CustomEnchant> availableEnchants = getAvailableEnchantments(item);
        if (availableEnchants.isEmpty()) {
            return;
        }
        
        // Determine if we should add custom enchantments
        double customChance = calculateCustomEnchantChance(expLevelCost);
        // This roll is independent of the one made at preparation. A raised offer there does not
        // guarantee a custom enchantment here.
        if (random.nextDouble() >= customChance) {
            return; // No custom enchantment this time
        }
        
        // Select custom enchantments to apply
        List<CustomEnchant> enchantsToApply = selectEnchantments(availableEnchants, expLevelCost);
        if (enchantsToApply.isEmpty()) {
            return;
        }
        
        // Check stacking rules
        boolean allowStacking = plugin.getConfigManager().getBoolean("enchantments.allow-stacking", true);
        // This runs before anything is added, so with stacking off an item carrying any custom
        // enchantment gets none.
        if (!allowStacking) {
            Map<String, Integer> existingCustom = plugin.getEnchantmentManager().getCustomEnchantments(item);
            if (!existingCustom.isEmpty()) {
                return; // No stacking allowed
            }
        }
        
        // Apply the custom enchantments
        for (CustomEnchant enchant : enchantsToApply) {
            int level = calculateEnchantmentLevel(enchant, expLevelCost);
            
            // Check if enchantment already exists and stacking rules
            int existingLevel = plugin.getEnchantmentManager().getEnchantmentLevel(item, enchant.getKey());
            
            if (existingLevel > 0 && !allowStacking) {
                continue; // Skip this enchantment
            }
            
            plugin.getEnchantmentManager().addEnchantment(item, enchant.getKey(), level);
        }
        
        // Convert book to enchanted book if needed
        if (item.getType() == Material.BOOK) {
            // The book is converted only after the custom enchantments are added to it.
            item.setType(Material.ENCHANTED_BOOK);
        }
    }
    
    private List<CustomEnchant> getAvailableEnchantments(ItemStack item) {
        List<CustomEnchant> available = new ArrayList<>();
        
        // Each enchantment can be kept off the table with
        // enchantments.custom.<key>.enchantment-table; it defaults to true.
        for (CustomEnchant enchant : plugin.getEnchantmentManager().getAllEnchantments().values()) {
            if (enchant.canEnchantItem(item)) {
                // Check if enchantment is enabled for the table
                boolean tableEnabled = plugin.getConfigManager().getBoolean(
                    "enchantments.custom." + enchant.getKey() + ".enchantment-table", true
                );
                
                if (tableEnabled) {
                    available.add(enchant);
                }
            }
        }
        
        return available;
    }
    
    /**
     * Example with defaults: cost 30 gives 0.15 + 0.60 = 0.75; cost 33 would give 0.81, which is
     * capped to 0.8.
     */
    private double calculateCustomEnchantChance(int expLevelCost) {
        // Base chance from config (default 15%)
        double baseChance = plugin.getConfigManager().getDouble("enchantments.table-custom-chance", 0.15);
        
        // Chance increases with experience level cost
        double levelMultiplier = plugin.getConfigManager().getDouble("enchantments.table-level-multiplier", 0.02);
        double levelBonus = expLevelCost * levelMultiplier;
        
        return Math.min(baseChance + levelBonus, 0.8); // Cap at 80%
    }
    
    /**
     * The removeAll below changes the caller's list. The only caller passes a list built fresh for
     * this call.
     */
    private List<CustomEnchant> selectEnchantments(List<CustomEnchant> available, int expLevelCost) {
        List<CustomEnchant> selected = new ArrayList<>();
        
        // Determine how many enchantments to apply (usually 1, rarely 2)
        // Calculate rarity weights
        Map<CustomEnchant, Double> weights = new HashMap<>();
        double totalWeight = 0;
        
        for (CustomEnchant enchant : available) {
            double weight = getRarityWeight(enchant.getRarity(), expLevelCost);
            weights.put(enchant, weight);
            totalWeight += weight;
        }
        
        // Select one enchantment based on weights
        double roll = random.nextDouble() * totalWeight;
        double current = 0;
        
        for (Map.Entry<CustomEnchant, Double> entry : weights.entrySet()) {
            current += entry.getValue();
            if (roll <= current) {
                selected.add(entry.getKey());
                break;
            }
        }
        
        // Small chance for a second enchantment at higher levels
        if (expLevelCost >= 20 && random.nextDouble() < 0.3) {
            // Remove first selected from available list
            available.removeAll(selected);
            
            // The second pick needs cost 20 or more and a 30% roll. It is uniform over the rest,
            // not weighted by rarity.
            if (!available.isEmpty()) {
                // Simple random selection for second enchantment
                CustomEnchant second = available.get(random.nextInt(available.size()));
                
                // Check for conflicts
                boolean conflict = false;
                // Conflicts are checked in both directions, so declaring them on either
                // enchantment is enough.
                for (CustomEnchant existing : selected) {
                    if (existing.getConflictingEnchantments().contains(second.getKey()) ||
                        second.getConflictingEnchantments().contains(existing.getKey())) {
                        conflict = true;
                        break;
                    }
                }
                
                if (!conflict) {
                    selected.add(second);
                }
            }
        }
        
        return selected;
    }
    
    /**
     * Example: at cost 30 the multiplier is 2.0, giving COMMON 50, RARE 50, EPIC 20, LEGENDARY 6
     * and MYTHIC 2. Commons stay fixed, so rarer shares grow with cost.
     */
    private double getRarityWeight(EnchantRarity rarity, int expLevelCost) {
        // Base weights (higher = more likely)
        double baseWeight;
        switch (rarity) {
            case COMMON: baseWeight = 50.0; break;
            case RARE: baseWeight = 25.0; break;
            case EPIC: baseWeight = 10.0; break;
            case LEGENDARY: baseWeight = 3.0; break;
            case MYTHIC: baseWeight = 1.0; break;
            default: baseWeight = 50.0;
        }
        
        // Adjust weights based on experience level cost
        // Higher levels = better chance for rare enchantments
        double levelMultiplier = 1.0 + (expLevelCost / 30.0);
        
        if (rarity != EnchantRarity.COMMON) {
            baseWeight *= levelMultiplier;
        }
        
        return baseWeight;
    }
    
    private int calculateEnchantmentLevel(CustomEnchant enchant, int expLevelCost) {
        int maxLevel = enchant.getMaxLevel();
        
        if (maxLevel == 1) {
            return 1; // Single-level enchantments
        }
        
        // Calculate chance for higher levels based on experience cost
        double levelUpChance = Math.min(expLevelCost / 30.0, 0.8);
        int level = 1;
        
        // Try to level up
        while (level < maxLevel && random.nextDouble() < levelUpChance) {
            level++;
            levelUpChance *= 0.6; // Decrease chance for higher levels
        }
        
        return level;
    }
}
