/*
 * Gives melee hits against players a level-scaled chance to take the shield out of the target's
 * off hand. onAttack rolls against chance-per-level times level. On success it removes the
 * off-hand item if its material name contains SHIELD, messages both players, and passes a clone of
 * the removed item, a configured tick count and a restore message to giveBackLater. Non-player
 * targets and all other hooks do nothing.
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

public class ShieldBreakerEnchant extends CustomEnchant {

    /**
     * One instance per enchant is reused for every roll rather than created per hit.
     */
    private Random random = new Random();

    @Override
    public String getKey() {
        return "shield_breaker";
    }

    @Override
    public String getDisplayName() {
        return "Shield Breaker";
    }

    @Override
    public String getDescription() {
        return "Chance to temporarily disable enemy shields or block";
    }

    @Override
    public EnchantRarity getRarity() {
        return EnchantRarity.EPIC;
    }

    @Override
    public int getMaxLevel() {
        return 3;
    }

    @Override
    public void onRightClick(PlayerInteractEvent event, Player player, int level) {
    }

    @Override
    public void onBlockBreak(BlockBreakEvent event, Player player, int level) {
    }

    @Override
    public void onAttack(Player attacker, LivingEntity target, int level, ItemStack weapon) {
        if (!isEnabled()) return;

        if (target instanceof Player targetPlayer) {
            double chancePerLevel = CustomEnchants.getInstance().getConfigManager()
                    .getDouble("enchantments.shield_breaker.chance-per-level", 0.20);
            // The default 0.20 gives 0.2, 0.4 and 0.6 for levels 1 to 3. A product of 1 or more
            // always passes the roll below.
            double chance = chancePerLevel * level;

            // nextDouble returns a value in [0, 1), so at level 2 about 40% of rolls pass.
            if (random.nextDouble() < chance) {
                PlayerInventory inv = targetPlayer.getInventory();
                ItemStack offHand = inv.getItemInOffHand();

                // Any material whose name contains SHIELD counts. An empty off hand fails the
                // check and nothing is removed.
                if (offHand != null && offHand.getType().name().contains("SHIELD")) {
                    // The clone is taken before the slot is cleared, so the item handed on below
                    // keeps the shield's data after the slot empties.
                    ItemStack shieldCopy = offHand.clone();
                    inv.setItemInOffHand(null);

                    targetPlayer.sendMessage("§c🛡 §7Your shield has been broken!");
                    attacker.sendMessage("§6🛡 §7Shield Breaker activated!");

                    // Defaults to 100 ticks, and is read only once a shield has actually been
                    // removed.
                    int disableDuration = CustomEnchants.getInstance().getConfigManager()
                            .getInt("enchantments.shield_breaker.disable-duration-ticks", 100);

                    giveBackLater(targetPlayer, shieldCopy, true, disableDuration, "§a🛡 §7Your shield has been restored!");
                }
            }
        }
    }

    @Override
    public void onDamageReceived(Player player, EntityDamageEvent event, int level) {
    }

    @Override
    public void onProjectileHit(ProjectileHitEvent event, Player shooter, int level) {
    }

    @Override
    public boolean isEnabled() {
        return CustomEnchants.getInstance().getConfigManager()
                .getBoolean("enchantments.shield_breaker.enabled", true);
    }
}
