/*
 * Gives each hit on another player a level-scaled chance to empty that player's main hand. A copy
 * of the item is handed to the inherited giveBackLater together with a configured delay and a
 * message.
 */
package com.yourname.customenchants.enchants;

import com.yourname.customenchants.CustomEnchants;

import java.util.Random;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class DisarmEnchant extends CustomEnchant {

    /**
     * Shared random source used for the disarm roll on each hit.
     */
    private Random random = new Random();

    @Override
    public String getKey() { return "disarm"; }

    @Override
    public String getDisplayName() { return "Disarm"; }

    @Override
    public String getDescription() { return "Chance to make enemy drop their weapon for a moment"; }

    @Override
    public EnchantRarity getRarity() { return EnchantRarity.MYTHIC; }

    @Override
    public int getMaxLevel() { return 3; }

    @Override
    public void onRightClick(PlayerInteractEvent event, Player player, int level) { }

    @Override
    public void onBlockBreak(BlockBreakEvent event, Player player, int level) { }

    @Override
    public void onAttack(Player attacker, LivingEntity target, int level, ItemStack weapon) {
        if (!isEnabled()) return;
        // Only player targets can be disarmed; hits on mobs do nothing here.
        if (!(target instanceof Player)) return;

        Player targetPlayer = (Player) target;
        double chancePerLevel = CustomEnchants.getInstance().getConfigManager()
                .getDouble("enchantments.disarm.chance-per-level", 0.1);
        // The chance grows linearly with level: default 0.1 * 3 = 0.3, so a roll from nextDouble
        // below 0.3 succeeds about 30% of the time.
        double chance = chancePerLevel * level;

        if (random.nextDouble() < chance) {
            PlayerInventory inv = targetPlayer.getInventory();

            // Only disarm main hand item
            ItemStack mainHand = inv.getItemInMainHand();
            // An empty or air hand means nothing is taken and no messages are sent.
            if (mainHand != null && !mainHand.getType().isAir()) {
                // Save item to return later
                ItemStack weaponCopy = mainHand.clone();

                // Remove item from hand
                inv.setItemInMainHand(null);

                // Both players are told only after the hand has been cleared.
                targetPlayer.sendMessage("§c⚔ §7You have been disarmed!");
                attacker.sendMessage("§6⚔ §7Successfully disarmed your opponent!");

                // Return item after delay (in ticks)
                int disarmDuration = CustomEnchants.getInstance().getConfigManager()
                        .getInt("enchantments.disarm.duration-ticks", 60);

                // The cloned item goes to giveBackLater with the delay in ticks (default 60, three
                // seconds at 20 ticks per second) and the return message, with false passed as the
                // flag.
                giveBackLater(targetPlayer, weaponCopy, false, disarmDuration, "§a⚔ §7Your weapon has been returned!");
            }
        }
    }

    @Override
    public void onDamageReceived(Player player, EntityDamageEvent event, int level) { }

    @Override
    public void onProjectileHit(ProjectileHitEvent event, Player shooter, int level) { }

    @Override
    public boolean isEnabled() {
        return CustomEnchants.getInstance().getConfigManager().getBoolean("enchantments.disarm.enabled", true);
    }
}
