/*
 * Handles the plugin's root command and its tab completion. onCommand picks a subcommand from the
 * first argument, checks the argument count and whether the sender is a player, and then hands off
 * to one private method per subcommand. Those methods reach enchantments, books and configuration
 * through the plugin's enchantment and config managers, and they report every outcome as
 * colour-coded chat messages. getRarityColor and calculateEnchantmentCost are shared helpers that
 * map a rarity to a colour code or to a base cost. onTabComplete suggests subcommands, online
 * player names, enchantment keys and valid levels, depending on which argument is being typed.
 */
package com.yourname.customenchants.commands;

import com.yourname.customenchants.CustomEnchants;
import com.yourname.customenchants.enchants.CustomEnchant;
import com.yourname.customenchants.enchants.EnchantRarity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class CustomEnchantsCommand implements CommandExecutor, TabCompleter {
    
    /**
     * Every call fetches the managers through this reference, so after a reload the handler sees
     * whatever the managers return then.
     */
    private final CustomEnchants plugin;
    
    public CustomEnchantsCommand(CustomEnchants plugin) {
        this.plugin = plugin;
    }
    
    /**
     * Always returns true, so Bukkit never falls back to its generic usage text. Every error is
     * reported with an explicit message instead.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
 
        // A bare command with no arguments shows help.
        if (args.length == 0) {
            showHelp(sender);
            return true;
        }
        
        // Only the subcommand is lowercased, so "LIST" works. Player names, enchantment keys and
        // levels are passed on exactly as typed.
        switch (args[0].toLowerCase()) {
            case "list":
                listEnchantments(sender);
                break;
                
            case "give":
                // give needs the subcommand plus three values, for example "give Steve lifesteal
                // 2". Extra arguments are ignored.
                if (args.length < 4) {
                    sender.sendMessage("§cUsage: /" + label + " give <player> <enchant> <level>");
                    return true;
                }
                giveEnchantedBook(sender, args[1], args[2], args[3]);
                break;
                
            case "test":
                // test and rolltable act on the sender's own held item or chat, so the console is
                // rejected before the argument count is checked.
                if (!(sender instanceof Player)) {
                    sender.sendMessage("§cThis command can only be used by players!");
                    return true;
                }
                if (args.length < 3) {
                    sender.sendMessage("§cUsage: /" + label + " test <enchant> <level>");
                    return true;
                }
                testEnchantment((Player) sender, args[1], args[2]);
                break;

            case "rolltable":
                if (!(sender instanceof Player)) {
                    sender.sendMessage("§cThis command can only be used by players!");
                    return true;
                }
                simulateEnchantmentTable((Player) sender);
                break;
                
            case "reload":
                // reload checks its permission here. give, test and rolltable check theirs inside
                // their own methods.
                if (!sender.hasPermission("customenchants.reload")) {
                    sender.sendMessage("§cYou don't have permission to reload the plugin!");
                    return true;
                }
                reloadPlugin(sender);
                break;
                
            // Unknown subcommands fall through to help. Placing "books" after default does not
            // change matching, because Java switch still selects the "books" label.
            case "help":
            default:
                showHelp(sender);
                break;
                
            case "books":
                // A player gets a placeholder message for "books". Any other sender gets no reply.
                if (sender instanceof Player) {
                    sender.sendMessage("§eCustom enchants GUI coming soon! Stay tuned.");
                    break;
                }
                return true;
        }
        return true;
    }
    
    private void showHelp(CommandSender sender) {
        sender.sendMessage("§6§l=== Custom Enchants Help ===");
        sender.sendMessage("§e/customenchants list §7- List all custom enchantments");
        sender.sendMessage("§e/ce give <player> <enchant> <level> §7- Give enchanted book");
        sender.sendMessage("§e/ce test <enchant> <level> §7- Apply enchant directly to held item");
        sender.sendMessage("§e/ce rolltable §7- Simulate enchantment table logic");
        sender.sendMessage("§e/customenchants reload §7- Reload plugin configuration");
        sender.sendMessage("§e/customenchants books §7- All of the books in a gui");
        sender.sendMessage("§e/customenchants help §7- Show this help message");
        sender.sendMessage("");
        sender.sendMessage("§7Available enchantments: §flifesteal, explode, poison_blade, freeze, blinding, lightning_strike, berserker, explosive_arrow, thorns_aura");
    }
    
    /**
     * Prints four lines per enchantment, including disabled ones, in the iteration order of the
     * manager's map.
     */
    private void listEnchantments(CommandSender sender) {
        sender.sendMessage("§6§l=== Custom Enchantments ===");
        
        Map<String, CustomEnchant> enchantments = plugin.getEnchantmentManager().getAllEnchantments();
        
        for (CustomEnchant enchant : enchantments.values()) {
            String rarityColor = getRarityColor(enchant.getRarity());
            String enabledStatus = enchant.isEnabled() ? "§aEnabled" : "§cDisabled";
            
            sender.sendMessage("§e" + enchant.getDisplayName() + " §7(" + rarityColor + enchant.getRarity().name() + "§7) - " + enabledStatus);
            sender.sendMessage("  §7" + enchant.getDescription());
            sender.sendMessage("  §7Max Level: §f" + enchant.getMaxLevel());
            sender.sendMessage("");
        }
    }
    
    private void giveEnchantedBook(CommandSender sender, String playerName, String enchantKey, String levelStr) {
        if (!sender.hasPermission("customenchants.give")) {
            sender.sendMessage("§cYou don't have permission to give enchanted books!");
            return;
        }
        
        // Only a player currently online can be resolved. Offline names end in "Player not found".
        Player target = Bukkit.getPlayer(playerName);
        if (target == null) {
            sender.sendMessage("§cPlayer not found: " + playerName);
            return;
        }
        
        CustomEnchant enchant = plugin.getEnchantmentManager().getEnchantment(enchantKey);
        if (enchant == null) {
            sender.sendMessage("§cUnknown enchantment: " + enchantKey);
            return;
        }
        
        int level;

        // Non-numeric input such as "two" stops here with an error message.
        try {
            level = Integer.parseInt(levelStr);
        } catch (NumberFormatException e) {
            sender.sendMessage("§cInvalid level: " + levelStr);
            return;
        }
        
        // The range is inclusive on both ends. For an enchantment with max level 2, levels 1 and 2
        // pass and 3 is rejected.
        if (level < 1 || level > enchant.getMaxLevel()) {
            sender.sendMessage("§cLevel must be between 1 and " + enchant.getMaxLevel());
            return;
        }
        
        // Even after all the checks above, the manager may still return null, and that case gets
        // its own message.
        ItemStack book = plugin.getEnchantmentManager().createEnchantedBook(enchantKey, level);
        if (book == null) {
            sender.sendMessage("§cFailed to create enchanted book!");
            return;
        }
        
        // firstEmpty returns -1 when no slot is empty. In that case the book is dropped at the
        // target's feet rather than being lost.
        if (target.getInventory().firstEmpty() == -1) {
            target.getWorld().dropItem(target.getLocation(), book);
            target.sendMessage("§7Your inventory was full, so the enchanted book was dropped!");
        } else {
            target.getInventory().addItem(book);
        }
        
        String rarityColor = getRarityColor(enchant.getRarity());
        // The sender and the target are messaged separately, so giving a book to yourself shows
        // both messages.
        sender.sendMessage("§aGave " + target.getName() + " a " + rarityColor + enchant.getDisplayName() + " " + level + " §aenchanted book!");
        target.sendMessage("§aYou received a " + rarityColor + enchant.getDisplayName() + " " + level + " §aenchanted book!");
    }
    
    private void testEnchantment(Player player, String enchantKey, String levelStr) {
        if (!player.hasPermission("customenchants.test")) {
            player.sendMessage("§cYou don't have permission to test enchantments!");
            return;
        }
        
        // The null check and the AIR check together cover an empty main hand.
        ItemStack heldItem = player.getInventory().getItemInMainHand();
        if (heldItem == null || heldItem.getType() == Material.AIR) {
            player.sendMessage("§cYou must be holding an item to test enchantments!");
            return;
        }
        
        CustomEnchant enchant = plugin.getEnchantmentManager().getEnchantment(enchantKey);
        if (enchant == null) {
            player.sendMessage("§cUnknown enchantment: " + enchantKey);
            
            return;
        }
        
        int level;
        try {
            level = Integer.parseInt(levelStr);
        } catch (NumberFormatException e) {
            player.sendMessage("§cInvalid level: " + levelStr);
            return;
        }
        
        if (level < 1 || level > enchant.getMaxLevel()) {
            player.sendMessage("§cLevel must be between 1 and " + enchant.getMaxLevel());
            return;
        }
        
        // The held stack is passed to the manager, and the manager's boolean alone decides which
        // message follows.
        boolean success = plugin.getEnchantmentManager().applyEnchantment(heldItem, enchantKey, level);
        
        if (success) {
            String rarityColor = getRarityColor(enchant.getRarity());
            // The material name is made readable, for example DIAMOND_SWORD becomes "diamond
            // sword".
            player.sendMessage("§aApplied " + rarityColor + enchant.getDisplayName() + " " + level + " §ato your " + heldItem.getType().name().toLowerCase().replace("_", " ") + "!");
        } else {
            player.sendMessage("§cFailed to apply enchantment! The item may not be compatible with this enchantment.");
        }
    }
    

    /**
     * Only prints rolled results. No item or experience is touched.
     */
    private void simulateEnchantmentTable(Player player) {
        if (!player.hasPermission("customenchants.rolltable")) {
            player.sendMessage("§cYou don't have permission to simulate enchantment tables!");
            return;
        }
        
        player.sendMessage("§6§l=== Enchantment Table Simulation ===");
        player.sendMessage("§7Rolling for 3 random enchantments...");
        player.sendMessage("");
        
        Map<String, CustomEnchant> enchantments = plugin.getEnchantmentManager().getAllEnchantments();
        // Disabled enchantments are never candidates for a roll.
        List<CustomEnchant> enabledEnchants = new ArrayList<>();
        
        for (CustomEnchant enchant : enchantments.values()) {
            if (enchant.isEnabled()) {
                enabledEnchants.add(enchant);
            }
        }
        
        // This guard is required because Random.nextInt(0) throws.
        if (enabledEnchants.isEmpty()) {
            player.sendMessage("§cNo enabled enchantments found!");
            return;
        }
        
        Random random = new Random();
        
        // Three independent draws with replacement, so the same enchantment can appear more than
        // once.
        for (int i = 1; i <= 3; i++) {
            CustomEnchant randomEnchant = enabledEnchants.get(random.nextInt(enabledEnchants.size()));
            // The level is uniform from 1 to max inclusive. nextInt needs getMaxLevel to be at
            // least 1.
            int randomLevel = random.nextInt(randomEnchant.getMaxLevel()) + 1;
            
            int cost = calculateEnchantmentCost(randomEnchant.getRarity(), randomLevel);
            String rarityColor = getRarityColor(randomEnchant.getRarity());
            
            player.sendMessage("§e" + i + ". " + rarityColor + randomEnchant.getDisplayName() + 
                             " " + randomLevel + " §7- Cost: §a" + cost + " levels");
        }
        
        player.sendMessage("");
        player.sendMessage("§7This is just a simulation! No items were enchanted.");
    }

    /**
     * The cost is a rarity base plus 3 per level. For example, EPIC at level 2 gives 25 + 6 = 31.
     * A rarity not listed uses a base of 10.
     */
    private int calculateEnchantmentCost(EnchantRarity rarity, int level) {
        int baseCost;
        switch (rarity) {
            case COMMON: baseCost = 5; break;
            case RARE: baseCost = 15; break;
            case EPIC: baseCost = 25; break;
            case LEGENDARY: baseCost = 35; break;
            default: baseCost = 10; break;
        }
        return baseCost + (level * 3);
    }
    
    /**
     * There is no permission check here; that relies on onCommand checking customenchants.reload
     * first. The config is reloaded before the enchantments.
     */
    private void reloadPlugin(CommandSender sender) {
        plugin.getConfigManager().reloadConfig();
        plugin.getEnchantmentManager().reloadEnchantments();
        sender.sendMessage("§aCustom Enchants configuration and enchantments reloaded!");
    }
    
    /**
     * These are Minecraft section-sign colour codes: white, blue, light purple and gold, with gray
     * as the fallback.
     */
    private String getRarityColor(EnchantRarity rarity) {
        switch (rarity) {
            case COMMON: return "§f";
            case RARE: return "§9";
            case EPIC: return "§d";
            case LEGENDARY: return "§6";
            default: return "§7";
        }
    }
    
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // A new list is built on each call. Argument positions that match no rule below get an
        // empty list.
        List<String> completions = new ArrayList<>();
        
        // args.length counts the word currently being typed, so 1 means the subcommand itself is
        // being completed.
        if (args.length == 1) {
            completions.addAll(Arrays.asList("list", "give", "test", "rolltable", "reload", "help"));
        } else if (args.length == 2 && args[0].equalsIgnoreCase("give")) {
            for (Player player : Bukkit.getOnlinePlayers()) {
                completions.add(player.getName());
            }
        } else if (args.length == 3 && args[0].equalsIgnoreCase("give")) {
            completions.addAll(plugin.getEnchantmentManager().getEnchantmentKeys());
        } else if (args.length == 4 && args[0].equalsIgnoreCase("give")) {
            // Level suggestions depend on the key already typed. An unknown key yields no
            // suggestions.
            String enchantKey = args[2];
            CustomEnchant enchant = plugin.getEnchantmentManager().getEnchantment(enchantKey);
            if (enchant != null) {
                for (int i = 1; i <= enchant.getMaxLevel(); i++) {
                    completions.add(String.valueOf(i));
                }
            }
        } else if (args.length == 2 && args[0].equalsIgnoreCase("test")) {
            completions.addAll(plugin.getEnchantmentManager().getEnchantmentKeys());
        } else if (args.length == 3 && args[0].equalsIgnoreCase("test")) {
            String enchantKey = args[1];
            CustomEnchant enchant = plugin.getEnchantmentManager().getEnchantment(enchantKey);
            if (enchant != null) {
                for (int i = 1; i <= enchant.getMaxLevel(); i++) {
                    completions.add(String.valueOf(i));
                }
            }
        }
        
        return completions;
    }
}
