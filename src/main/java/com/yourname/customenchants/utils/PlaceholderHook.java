package com.yourname.customenchants.utils;

import com.yourname.customenchants.CustomEnchants;
import com.yourname.customenchants.enchants.CustomEnchant;

import java.util.Map;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Resolves PlaceholderAPI requests of the form customenchants_<params> by reading the custom
 * enchantments on the requesting player's held items, or the registered enchantment data, and
 * returning it as text.
 */
public class PlaceholderHook extends PlaceholderExpansion {
    
    /**
     * Gives access to the enchantment manager for every lookup and to the plugin description for
     * the author and version strings.
     */
    private final CustomEnchants plugin;
    
    public PlaceholderHook(CustomEnchants plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public String getIdentifier() {
        // Prefix that PlaceholderAPI matches before the first underscore, so
        // %customenchants_has_lifesteal% arrives here with params "has_lifesteal".
        return "customenchants";
    }
    
    @Override
    public String getAuthor() {
        // The author list is turned into text with List.toString, giving a bracketed form such as
        // "[A, B]".
        return plugin.getDescription().getAuthors().toString();
    }
    
    @Override
    public String getVersion() {
        return plugin.getDescription().getVersion();
    }
    
    @Override
    public boolean persist() {
        // Returning true keeps this expansion registered when PlaceholderAPI reloads its
        // expansions.
        return true;
    }
    
    @Override
    public String onPlaceholderRequest(Player player, String params) {
        // Offline or absent players get an empty string rather than a value.
        if (player == null) {
            return "";
        }
        
        // Main hand item enchantment level
        // Format: %customenchants_mainhand_lifesteal%
        if (params.startsWith("mainhand_")
                && !params.equals("mainhand_count") && !params.equals("mainhand_list")) {
            // "mainhand_" is 9 characters, so "mainhand_lifesteal" yields the key "lifesteal". The
            // count and list forms are excluded above because this branch runs first and would
            // otherwise treat "count" or "list" as an enchantment key.
            String enchantKey = params.substring(9);
            
            ItemStack mainHand = player.getInventory().getItemInMainHand();
            // An empty or air main hand reports level 0.
            if (mainHand == null || mainHand.getType().isAir()) {
                return "0";
            }
            
            int level = plugin.getEnchantmentManager().getEnchantmentLevel(mainHand, enchantKey);
            return String.valueOf(level);
        }
        
        // Off hand item enchantment level
        // Format: %customenchants_offhand_lifesteal%
        if (params.startsWith("offhand_")) {
            // "offhand_" is 8 characters, so "offhand_lifesteal" yields "lifesteal".
            String enchantKey = params.substring(8);
            
            ItemStack offHand = player.getInventory().getItemInOffHand();
            if (offHand == null || offHand.getType().isAir()) {
                return "0";
            }
            
            int level = plugin.getEnchantmentManager().getEnchantmentLevel(offHand, enchantKey);
            return String.valueOf(level);
        }
        
        // Main hand item enchantment count
        // Format: %customenchants_mainhand_count%
        if (params.equals("mainhand_count")) {
            ItemStack mainHand = player.getInventory().getItemInMainHand();
            if (mainHand == null || mainHand.getType().isAir()) {
                return "0";
            }
            
            Map<String, Integer> enchants = 
                plugin.getEnchantmentManager().getCustomEnchantments(mainHand);
            // The count is the number of distinct custom enchantment keys on the item, not the sum
            // of their levels.
            return String.valueOf(enchants.size());
        }
        
        // Main hand item enchantments list
        // Format: %customenchants_mainhand_list%
        if (params.equals("mainhand_list")) {
            ItemStack mainHand = player.getInventory().getItemInMainHand();
            if (mainHand == null || mainHand.getType().isAir()) {
                // Empty hands and items without custom enchantments both report "None".
                return "None";
            }
            
            Map<String, Integer> enchants = 
                plugin.getEnchantmentManager().getCustomEnchantments(mainHand);
            
            if (enchants.isEmpty()) {
                return "None";
            }
            
            StringBuilder list = new StringBuilder();
            // Entries appear in the iteration order of the map returned by the manager, each
            // written as display name, a space and the level, such as "Lifesteal 3".
            for (Map.Entry<String, Integer> entry : enchants.entrySet()) {
                if (list.length() > 0) {
                    list.append(", ");
                }
                
                CustomEnchant enchant = 
                    plugin.getEnchantmentManager().getEnchantment(entry.getKey());
                
                // A key with no registered enchantment adds no name or level.
                if (enchant != null) {
                    list.append(enchant.getDisplayName())
                        .append(" ")
                        .append(entry.getValue());
                }
            }
            
            return list.toString();
        }
        
        // Check if main hand or off hand item has enchantment
        // Format: %customenchants_has_lifesteal%
        if (params.startsWith("has_")) {
            String enchantKey = params.substring(4);
            
            ItemStack mainHand = player.getInventory().getItemInMainHand();
            // The main hand is checked first, and the off hand is consulted only if the main hand
            // lacks the enchantment.
            if (mainHand != null && !mainHand.getType().isAir()) {
                if (plugin.getEnchantmentManager().hasCustomEnchantment(mainHand, enchantKey)) {
                    return "true";
                }
            }
            
            ItemStack offHand = player.getInventory().getItemInOffHand();
            if (offHand != null && !offHand.getType().isAir()) {
                if (plugin.getEnchantmentManager().hasCustomEnchantment(offHand, enchantKey)) {
                    return "true";
                }
            }
            
            return "false";
        }
        
        // Get enchantment display name by key
        // Format: %customenchants_enchant_lifesteal_name%
        if (params.startsWith("enchant_") && params.endsWith("_name")) {
            // Strips "enchant_" (8 characters) and "_name" (5 characters). For "enchant_name", the
            // length of 12 minus 5 gives 7, and Math.max raises it to 8, so the key becomes empty
            // instead of substring throwing.
            String enchantKey = params.substring(8, Math.max(8, params.length() - 5));
            CustomEnchant enchant = plugin.getEnchantmentManager().getEnchantment(enchantKey);
            
            if (enchant != null) {
                return enchant.getDisplayName();
            }
            return "Unknown";
        }
        
        // Get enchantment rarity by key
        // Format: %customenchants_enchant_lifesteal_rarity%
        if (params.startsWith("enchant_") && params.endsWith("_rarity")) {
            // Strips "enchant_" and "_rarity" (7 characters). For "enchant_rarity", the length of
            // 14 minus 7 gives 7, which is clamped to 8 and so gives an empty key.
            String enchantKey = params.substring(8, Math.max(8, params.length() - 7));
            CustomEnchant enchant = plugin.getEnchantmentManager().getEnchantment(enchantKey);
            
            if (enchant != null) {
                // Returns the enum constant name of the rarity.
                return enchant.getRarity().name();
            }
            return "Unknown";
        }
        
        // Returning null tells PlaceholderAPI that the params matched no known placeholder.
        return null;
    }
}
