/*
 * Turns fire, burning, lava and hot-floor damage into healing for a player who has this enchant.
 * onDamageReceived cancels the damage event and computes a heal from the raw damage and two config
 * values scaled by level. It caps the heal at max health, then plays particles, sounds and chat
 * feedback. Burning damage also starts a short repeating flame task through maintainFireEffect.
 * Every hook first checks isEnabled, which reads the config on each call; the other hooks are
 * empty.
 */
package com.yourname.customenchants.enchants;

import com.yourname.customenchants.CustomEnchants;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class EmberWardEnchant extends CustomEnchant {

    @Override
    public String getKey() {
        return "ember_ward";
    }

    @Override
    public String getDisplayName() {
        return "Ember Ward";
    }

    @Override
    public String getDescription() {
        return "Fire and lava damage heals you for 50-150% of the damage instead";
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
    }

    @Override
    public void onDamageReceived(Player player, EntityDamageEvent event, int level) {
        if (!isEnabled()) return;

        EntityDamageEvent.DamageCause cause = event.getCause();

        // Check if damage is fire or lava related
        if (cause == EntityDamageEvent.DamageCause.FIRE ||
                cause == EntityDamageEvent.DamageCause.FIRE_TICK ||
                cause == EntityDamageEvent.DamageCause.LAVA ||
                cause == EntityDamageEvent.DamageCause.HOT_FLOOR) {

            // Get original damage and cancel the event completely
            double originalDamage = event.getDamage();
            // Damage is read before cancelling so the heal is based on the damage the event
            // carried, and cancelling means the player takes none of it.
            event.setCancelled(true);

            // Configurable healing percentage per level
            double baseHealingPercent = CustomEnchants.getInstance().getConfigManager()
                    .getDouble("enchantments.ember_ward.base-healing-percent", 0.5); // 50% base
            double healingPerLevel = CustomEnchants.getInstance().getConfigManager()
                    .getDouble("enchantments.ember_ward.healing-per-level", 0.5); // +50% per level

            // Level 1 uses only the base, and each further level adds healingPerLevel. With the
            // 0.5 defaults, level 1 gives 0.5, level 2 gives 1.0 and level 3 gives 1.5, so 4
            // damage at level 3 heals 6.
            double healingPercent = baseHealingPercent + (healingPerLevel * (level - 1));
            double healingAmount = originalDamage * healingPercent;

            // Apply healing instead of damage
            double currentHealth = player.getHealth();
            double maxHealth = player.getMaxHealth();
            // Clamping keeps the value passed to setHealth within max health; for example, 18
            // health plus a heal of 6 on a 20 max becomes 20.
            double newHealth = Math.min(maxHealth, currentHealth + healingAmount);

            player.setHealth(newHealth);

            // Visual effects
            player.getWorld().spawnParticle(Particle.HEART, player.getLocation().add(0, 1, 0),
                    (int) (healingAmount * 2), 0.5, 0.5, 0.5, 0.1);
            // The heart burst above scales its count with the heal: a heal of 6 gives (int)(6 * 2)
            // = 12 particles, and a heal under 0.5 gives none.
            player.getWorld().spawnParticle(Particle.FLAME, player.getLocation(),
                    15, 0.3, 0.5, 0.3, 0.05);
            player.getWorld().spawnParticle(Particle.ENCHANT, player.getLocation().add(0, 0.5, 0),
                    10, 0.4, 0.4, 0.4, 0.3);

            // Sound effects
            player.playSound(player.getLocation(), Sound.BLOCK_FIRE_EXTINGUISH, 0.5f, 1.5f);
            player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 0.3f, 2.0f);

            // Health points are halved for display because a heart is two points, so a heal of 6
            // reads as 3.0 hearts.
            String healingMessage = String.format("§c🔥 §7Ember Ward healed §a%.1f §7hearts!",
                    healingAmount / 2); // Convert to hearts
            player.sendMessage(healingMessage);

            // At higher levels, show an extra effect and message
            if (level >= 3 && healingAmount >= 4) { // If healed 2+ hearts
                // The bonus burst needs level 3 or more and a heal of at least 4 points; at level
                // 3 with the defaults, that takes raw damage of about 2.67 or more.
                player.getWorld().spawnParticle(Particle.FIREWORK, player.getLocation().add(0, 1, 0),
                        8, 0.3, 0.3, 0.3, 0.1);
                player.sendMessage("§6✦ §7Enhanced Ember Ward regeneration!");
            }

            // Special effect for fire damage over time
            if (cause == EntityDamageEvent.DamageCause.FIRE_TICK) {
                // Maintain fire effect for a few ticks
                maintainFireEffect(player);
            }
        }
    }

    @Override
    public void onProjectileHit(ProjectileHitEvent event, Player shooter, int level) {
    }

    /**
     * Each call schedules its own task, so repeated burning ticks each start a separate 20-run
     * effect.
     */
    private void maintainFireEffect(Player player) {
        // Keep a small fire effect going for a few ticks
        BukkitRunnable fireEffect = new BukkitRunnable() {
            // Counts the runs of this task; the task cancels itself after 20 runs or as soon as
            // the player goes offline.
            int ticks = 0;

            @Override
            public void run() {
                if (!player.isOnline() || ticks >= 20) {
                    cancel();
                    return;
                }

                // Flames spawn on runs 0, 4, 8, 12 and 16, which makes five small bursts in all.
                if (ticks % 4 == 0) {
                    player.getWorld().spawnParticle(Particle.FLAME,
                            player.getLocation().add(0, 0.1, 0), 2, 0.2, 0.1, 0.2, 0.01);
                }

                ticks++;
            }
        };

        // A zero delay and a one-tick period start the effect at once and run it every server
        // tick.
        fireEffect.runTaskTimer(CustomEnchants.getInstance(), 0, 1L);
    }

    @Override
    public boolean isEnabled() {
        // Read on every hook call, so a config change applies without re-registering; true is the
        // given default.
        return CustomEnchants.getInstance().getConfigManager().getBoolean("enchantments.ember_ward.enabled", true);
    }
}
