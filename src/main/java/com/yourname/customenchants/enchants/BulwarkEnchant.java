/*
 * Turns the incoming damage event into a full block whenever the player's shield is ready, then
 * runs a cooldown before it can fire again. Two per-player maps hold the shared state: the time of
 * the last absorbed hit and a readiness flag. onDamageReceived asks isShieldReady, which checks
 * the elapsed time against getShieldCooldown. On a block it cancels the event, clears the flag and
 * calls scheduleShieldRecharge. That method's delayed task sets the flag again and starts
 * startShieldIndicator, whose repeating task runs until the flag is cleared.
 */
package com.yourname.customenchants.enchants;

import com.yourname.customenchants.CustomEnchants;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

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

public class BulwarkEnchant extends CustomEnchant {

    /**
     * Time in milliseconds of each player's last absorbed hit; a player with no entry has never
     * triggered the shield, so their first hit is always blocked.
     */
    private final Map<UUID, Long> lastActivation = new HashMap<>();
    /**
     * Readiness flag per player: cleared when a hit is absorbed, set again by isShieldReady or the
     * recharge task, and polled by the indicator task to know when to stop.
     */
    private final Map<UUID, Boolean> shieldActive = new HashMap<>();

    @Override
    public String getKey() {
        return "bulwark";
    }

    @Override
    public String getDisplayName() {
        return "Bulwark";
    }

    @Override
    public String getDescription() {
        return "Every 10 seconds, automatically blocks the next incoming damage completely";
    }

    @Override
    public EnchantRarity getRarity() {
        return EnchantRarity.LEGENDARY;
    }

    @Override
    public int getMaxLevel() {
        return 4;
    }

    @Override
    public void onRightClick(PlayerInteractEvent event, Player player, int level) {
        // No right-click functionality for Bulwark
    }

    @Override
    public void onAttack(Player attacker, LivingEntity target, int level, ItemStack weapon) {
        // No attack functionality
    }

    @Override
    public void onDamageReceived(Player player, EntityDamageEvent event, int level) {
        if (!isEnabled()) return;

        UUID playerId = player.getUniqueId();
        long currentTime = System.currentTimeMillis();

        // Readiness must pass before the event is cancelled; when it fails the damage goes through
        // untouched.
        if (!isShieldReady(playerId, currentTime, level)) {
            return; // Shield on cooldown
        }

        // Block the damage completely
        event.setCancelled(true);

        // Update last activation time
        lastActivation.put(playerId, currentTime);
        // Clearing the flag stops any running indicator at its next run and leaves readiness to
        // the elapsed-time check until the recharge task sets it again.
        shieldActive.put(playerId, false);

        // Visual and audio effects
        player.getWorld().spawnParticle(Particle.FIREWORK,
                player.getLocation().add(0, 1, 0), 15, 0.5, 0.5, 0.5, 0.1);
        player.getWorld().spawnParticle(Particle.ENCHANT,
                player.getLocation(), 20, 1, 1, 1, 0.5);

        player.playSound(player.getLocation(), Sound.BLOCK_ANVIL_PLACE, 1.0f, 2.0f);

        player.sendMessage("§6⚡ §7Bulwark absorbed the damage!");

        // Schedule shield recharge indicator
        scheduleShieldRecharge(player, level);
    }

    @Override
    public void onProjectileHit(ProjectileHitEvent event, Player shooter, int level) {
        // No projectile functionality
    }

    @Override
    public void onBlockBreak(BlockBreakEvent event, Player player, int level) {
        // No block break functionality
    }

    /**
     * Ready when there is no earlier activation or when at least the cooldown in milliseconds has
     * passed; both cases also set the flag. Otherwise the flag decides. Example: cooldown 7 s,
     * last block at 0 ms, new hit at 6500 ms gives 6500 < 7000, so the cleared flag returns false.
     */
    private boolean isShieldReady(UUID playerId, long currentTime, int level) {
        if (!lastActivation.containsKey(playerId)) {
            shieldActive.put(playerId, true);
            return true;
        }

        long timeSinceLastUse = currentTime - lastActivation.get(playerId);
        int cooldownSeconds = getShieldCooldown(level);

        if (timeSinceLastUse >= cooldownSeconds * 1000L) {
            shieldActive.put(playerId, true);
            return true;
        }

        return shieldActive.getOrDefault(playerId, false);
    }

    /**
     * Base cooldown minus the per-level reduction for each level above 1, never below 5 seconds.
     * Defaults at level 4 give 10 - 1*3 = 7; at level 1 they give 10; base 8 with reduction 2 at
     * level 4 gives 2, raised to 5.
     */
    private int getShieldCooldown(int level) {
        int baseCooldown = CustomEnchants.getInstance().getConfigManager()
                .getInt("enchantments.bulwark.base-cooldown", 10);
        int cooldownReduction = CustomEnchants.getInstance().getConfigManager()
                .getInt("enchantments.bulwark.cooldown-reduction-per-level", 1);

        return Math.max(5, baseCooldown - (cooldownReduction * (level - 1)));
    }

    /**
     * Delays are in ticks at 20 per second: a 7 s cooldown schedules the recharge at 140 ticks and
     * the warning at (7 - 5) * 20 = 40 ticks.
     */
    private void scheduleShieldRecharge(Player player, int level) {
        int cooldownSeconds = getShieldCooldown(level);
        UUID playerId = player.getUniqueId();

        // Schedule shield recharge notification
        new BukkitRunnable() {
            @Override
            public void run() {
                // If the player is offline the flag stays cleared, so their next hit relies on
                // elapsed time alone.
                if (player.isOnline()) {
                    shieldActive.put(playerId, true);
                    startShieldIndicator(player, level);

                    // Shield recharge effect
                    player.getWorld().spawnParticle(Particle.HAPPY_VILLAGER,
                            player.getLocation().add(0, 2, 0), 10, 0.3, 0.3, 0.3, 0.1);
                    player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_CHIME, 0.5f, 1.5f);
                    player.sendMessage("§6⚡ §7Bulwark shield recharged!");
                }
            }
        }.runTaskLater(CustomEnchants.getInstance(), cooldownSeconds * 20L);

        // Send countdown message
        if (cooldownSeconds > 5) {
            // Created only when the cooldown exceeds 5 seconds; at the 5-second floor the warning
            // would fall due at tick 0.
            new BukkitRunnable() {
                @Override
                public void run() {
                    if (player.isOnline()) {
                        player.sendMessage("§7Bulwark recharging in 5 seconds...");
                    }
                }
            }.runTaskLater(CustomEnchants.getInstance(), (cooldownSeconds - 5) * 20L);
        }
    }

    // Visual indicator while the shield is ready
    public void startShieldIndicator(Player player, int level) {
        UUID playerId = player.getUniqueId();

        // Starts at once and repeats every 40 ticks; it cancels itself when the player goes
        // offline or the flag is cleared by the next absorbed hit.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (!player.isOnline() || !shieldActive.getOrDefault(playerId, false)) {
                    cancel();
                    return;
                }

                // Gentle particle effect to show shield is ready
                player.getWorld().spawnParticle(Particle.ENCHANT,
                        player.getLocation().add(0, 0.1, 0), 3, 0.3, 0.1, 0.3, 0.1);
            }
        }.runTaskTimer(CustomEnchants.getInstance(), 0L, 40L); // Every 2 seconds
    }

    @Override
    public boolean isEnabled() {
        // Read from config on every call, defaulting to enabled.
        return CustomEnchants.getInstance().getConfigManager()
                .getBoolean("enchantments.bulwark.enabled", true);
    }
}
