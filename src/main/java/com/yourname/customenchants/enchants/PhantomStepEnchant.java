/*
 * Turns a player invisible after they hold sneak long enough and then release it.
 * onPlayerToggleSneak records when sneaking starts in crouchStartTime. On release it compares the
 * held time with the configured crouch time, calling activatePhantomStep and stamping
 * lastActivation when that time is met. A cooldown measured from lastActivation is checked first
 * on every toggle, and onDamageReceived strips invisibility when the holder takes damage.
 */
package com.yourname.customenchants.enchants;

import com.yourname.customenchants.CustomEnchants;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Particle;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class PhantomStepEnchant extends CustomEnchant {

    /**
     * Wall-clock millisecond at which each player last started sneaking; removed on release.
     */
    private final Map<UUID, Long> crouchStartTime = new HashMap<>();
    /**
     * Wall-clock millisecond of each player's last successful activation; overwritten on each
     * activation and not otherwise removed.
     */
    private final Map<UUID, Long> lastActivation = new HashMap<>();

    @Override
    public String getKey() {
        return "phantom_step";
    }

    @Override
    public String getDisplayName() {
        return "Phantom Step";
    }

    @Override
    public String getDescription() {
        return "Grants invisibility for 2-6 seconds after crouching for 1 second";
    }

    @Override
    public EnchantRarity getRarity() {
        return EnchantRarity.RARE;
    }

    @Override
    public int getMaxLevel() {
        return 3;
    }

    @Override
    public void onRightClick(PlayerInteractEvent event, Player player, int level) {
        // Not applicable
    }

    @Override
    public void onAttack(Player attacker, LivingEntity target, int level, ItemStack weapon) {
        // Not applicable
    }

    @Override
    public void onDamageReceived(Player player, EntityDamageEvent event, int level) {
        // Break invisibility on damage
        if (player.hasPotionEffect(PotionEffectType.INVISIBILITY)) {
            player.removePotionEffect(PotionEffectType.INVISIBILITY);
            player.sendMessage("§7Phantom Step broken by damage!");
        }
    }

    @Override
    public void onProjectileHit(ProjectileHitEvent event, Player shooter, int level) {
        // Not applicable
    }

    @Override
    public void onBlockBreak(BlockBreakEvent event, Player player, int level) {
        // Not applicable
    }

    public void onPlayerToggleSneak(PlayerToggleSneakEvent event, Player player, int level) {
        if (!isEnabled()) return;

        UUID playerId = player.getUniqueId();
        long currentTime = System.currentTimeMillis();

        // Check cooldown
        int cooldownSeconds = CustomEnchants.getInstance().getConfigManager().getInt("enchantments.phantom_step.cooldown", 30);
        // Runs on both press and release, so during cooldown no sneak start is recorded and the
        // player gets this message on every toggle.
        if (lastActivation.containsKey(playerId)) {
            long timeSinceLastUse = currentTime - lastActivation.get(playerId);
            if (timeSinceLastUse < cooldownSeconds * 1000) {
                // Integer division truncates: 12,700 ms remaining reports 12 seconds, and anything
                // under one second reports 0.
                long remainingCooldown = (cooldownSeconds * 1000 - timeSinceLastUse) / 1000;
                player.sendMessage("§7Phantom Step on cooldown for " + remainingCooldown + " seconds");
                return;
            }
        }

        if (event.isSneaking()) {
            crouchStartTime.put(playerId, currentTime);
        } else {
            // Player stopped sneaking - check if they crouched long enough
            if (crouchStartTime.containsKey(playerId)) {
                // Reached only when a start was recorded; a release after a press made during
                // cooldown finds no entry and does nothing.
                long crouchDuration = currentTime - crouchStartTime.get(playerId);
                long requiredCrouchTime = CustomEnchants.getInstance().getConfigManager().getLong("enchantments.phantom_step.crouch-time", 1000);

                // With the default 1000 ms, holding sneak for 0.9 seconds does nothing, and the
                // start entry is still removed, so the next attempt needs a fresh press.
                if (crouchDuration >= requiredCrouchTime) {
                    activatePhantomStep(player, level);
                    lastActivation.put(playerId, currentTime);
                }

                crouchStartTime.remove(playerId);
            }
        }
    }

    private void activatePhantomStep(Player player, int level) {
        int baseDuration = CustomEnchants.getInstance().getConfigManager().getInt("enchantments.phantom_step.base-duration", 40);
        int durationPerLevel = CustomEnchants.getInstance().getConfigManager().getInt("enchantments.phantom_step.duration-per-level", 40);
        // Level 1 gets the base only; with the defaults, levels 1 to 3 give 40, 80 and 120 ticks,
        // the 2 to 6 seconds the description states.
        int totalDuration = baseDuration + (durationPerLevel * (level - 1));

        // Apply invisibility
        PotionEffect invisibility = new PotionEffect(PotionEffectType.INVISIBILITY, totalDuration, 0, false, false);
        // The two false flags make the effect non-ambient and hide its particles, so no potion
        // particles show around the player.
        player.addPotionEffect(invisibility);

        // Visual effects
        player.getWorld().spawnParticle(Particle.PORTAL,
                player.getLocation().add(0, 1, 0),
                20, 0.5, 1.0, 0.5, 0.1);

        player.getWorld().spawnParticle(Particle.SMOKE,
                player.getLocation(),
                15, 0.3, 0.1, 0.3, 0.05);

        player.sendMessage("§5✦ §7You fade into the shadows...");

        // Warning before expiration
        new BukkitRunnable() {
            // Scheduled totalDuration - 40 ticks ahead, so at level 3 with the defaults it fires
            // after 80 ticks; at level 1 that delay is 0 and it fires on the next tick.
            @Override
            public void run() {
                // Skips the warning if the player has left or the invisibility has already ended,
                // for example through damage.
                if (player.isOnline() && player.hasPotionEffect(PotionEffectType.INVISIBILITY)) {
                    player.sendMessage("§7Phantom Step fading...");
                }
            }
        }.runTaskLater(CustomEnchants.getInstance(), totalDuration - 40); // Warning 2 seconds before expiration
    }

    @Override
    public boolean isEnabled() {
        return CustomEnchants.getInstance().getConfigManager().getBoolean("enchantments.phantom_step.enabled", true);
    }
}
