/*
 * Launches the player forward when they right-click holding a sword, with a per-player cooldown, a
 * trail of particles and a delayed chat message. One map of dash timestamps serves two purposes:
 * onRightClick checks it for the cooldown, and onAttack checks it for a 3-second window after a
 * dash. During that window, each hit deals extra damage that scales with level.
 */
package com.yourname.customenchants.enchants;

import com.yourname.customenchants.CustomEnchants;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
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
import org.bukkit.util.Vector;

public class DashEnchant extends CustomEnchant {

    /**
     * Timestamp in milliseconds of each player's last dash; every successful dash overwrites the
     * entry.
     */
    private final Map<UUID, Long> cooldowns = new HashMap<>();

    @Override
    public String getKey() {
        return "dash";
    }

    @Override
    public String getDisplayName() {
        return "Dash";
    }

    @Override
    public String getDescription() {
        return "Right-click to dash forward through enemies";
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
        if (!isEnabled()) return;

        ItemStack item = event.getItem();
        // An empty hand or any item other than the six swords does nothing, and the event is left
        // uncancelled.
        if (item == null || !isSword(item.getType())) {
            return;
        }

        UUID playerId = player.getUniqueId();
        long currentTime = System.currentTimeMillis();
        int cooldownSeconds = CustomEnchants.getInstance().getConfigManager()
                .getInt("enchantments.dash.cooldown-seconds", 5);

        // Example with the 5-second default: a click 1200 ms after the last dash is refused,
        // showing (5000 - 1200) / 1000 = 3 seconds, since integer division rounds down.
        if (cooldowns.containsKey(playerId)) {
            long timeSinceLast = currentTime - cooldowns.get(playerId);
            long cooldownMs = cooldownSeconds * 1000L;
            if (timeSinceLast < cooldownMs) {
                long remainingSeconds = (cooldownMs - timeSinceLast) / 1000;
                player.sendMessage("§c⚡ §7Dash is on cooldown for §c" + remainingSeconds + " §7seconds!");
                return;
            }
        }

        // Perform dash
        performDash(player, level);

        // Set cooldown
        cooldowns.put(playerId, currentTime);

        // Cancelled only after a dash fires; cooldown refusals and non-sword clicks keep the
        // normal right-click behaviour.
        event.setCancelled(true);
    }

    private void performDash(Player player, int level) {
        double baseDistance = CustomEnchants.getInstance().getConfigManager()
                .getDouble("enchantments.dash.base-distance", 5.0);
        double distancePerLevel = CustomEnchants.getInstance().getConfigManager()
                .getDouble("enchantments.dash.distance-per-level", 2.0);

        // With defaults, level 3 gives 5 + 2 * 2 = 9 blocks, scaled below by 1/10 into a velocity
        // factor of 0.9.
        double dashDistance = baseDistance + (distancePerLevel * (level - 1));

        // Get player's look direction
        Vector direction = player.getLocation().getDirection().normalize();
        // Y is replaced after normalizing, so the pitch no longer sets the lift; looking level
        // gives (x, 0.2, z) with the horizontal part still unit length.
        direction.setY(0.2); // Add slight upward boost

        // Calculate dash velocity
        Vector dashVelocity = direction.multiply(dashDistance / 10.0); // Scale down for better physics

        // Apply dash
        player.setVelocity(dashVelocity);

        // Dash effects
        player.playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1.0f, 1.5f);

        // Create particle trail during dash
        new BukkitRunnable() {
            // The timer runs once per tick, so 20 runs cover about one second of trail.
            int ticks = 0;
            final int maxTicks = 20;

            @Override
            public void run() {
                if (ticks >= maxTicks) {
                    cancel();
                    return;
                }

                // The location is read fresh on each run, so the trail follows the moving player.
                Location playerLoc = player.getLocation();

                // Create trail particles
                for (int i = 0; i < 3; i++) {
                    // multiply scales direction in place, so these offsets use the dash velocity;
                    // at level 1 the factor is 0.5, spacing points 0.25 direction-lengths apart
                    // behind the player.
                    Location particleLoc = playerLoc.clone().subtract(direction.clone().multiply(i * 0.5));
                    particleLoc.getWorld().spawnParticle(Particle.CLOUD,
                            particleLoc, 2, 0.2, 0.2, 0.2, 0.1);
                    particleLoc.getWorld().spawnParticle(Particle.CRIT,
                            particleLoc, 1, 0.1, 0.1, 0.1, 0.1);
                }

                ticks++;
            }
        }.runTaskTimer(CustomEnchants.getInstance(), 0L, 1L);

        // Send activation message
        new BukkitRunnable() {
            @Override
            public void run() {
                // Sent 5 ticks after the dash starts.
                player.sendMessage("§9⚡ §7Dash activated! §9Level " + level);
            }
        }.runTaskLater(CustomEnchants.getInstance(), 5L);
    }

    private boolean isSword(Material material) {
        // Only these six sword materials count.
        return material == Material.WOODEN_SWORD ||
                material == Material.STONE_SWORD ||
                material == Material.IRON_SWORD ||
                material == Material.GOLDEN_SWORD ||
                material == Material.DIAMOND_SWORD ||
                material == Material.NETHERITE_SWORD;
    }

    @Override
    public void onAttack(Player attacker, LivingEntity target, int level, ItemStack weapon) {
        // Deal bonus damage if attack happens shortly after dash
        UUID playerId = attacker.getUniqueId();
        long currentTime = System.currentTimeMillis();

        // Every hit within 3000 ms of the last dash gets the bonus, not just the first; at level 2
        // the default gives 1.5 * 2 = 3.0 extra damage.
        if (cooldowns.containsKey(playerId)) {
            long timeSinceDash = currentTime - cooldowns.get(playerId);
            if (timeSinceDash < 3000) { // Within 3 seconds of dash
                double bonusDamage = CustomEnchants.getInstance().getConfigManager()
                        .getDouble("enchantments.dash.bonus-damage-per-level", 1.5) * level;

                // Applied as a separate damage call credited to the attacker, on top of the normal
                // hit.
                target.damage(bonusDamage, attacker);

                attacker.sendMessage("§9⚡ §7Dash Strike! §9+" +
                        String.format("%.1f", bonusDamage) + " §7damage!");

                // Bonus hit effects
                target.getLocation().getWorld().spawnParticle(Particle.CRIT,
                        target.getLocation().add(0, 1, 0), 10, 0.5, 0.5, 0.5, 0.1);
            }
        }
    }

    @Override
    public void onDamageReceived(Player player, EntityDamageEvent event, int level) {
        // No special defense for this enchantment
    }

    @Override
    public void onProjectileHit(ProjectileHitEvent event, Player shooter, int level) {
        // Projectiles don't interact with dash
    }

    @Override
    public void onBlockBreak(BlockBreakEvent event, Player player, int level) {
        // No block breaking effects
    }

    @Override
    public boolean isEnabled() {
        // Read from config on every call, defaulting to enabled.
        return CustomEnchants.getInstance().getConfigManager()
                .getBoolean("enchantments.dash.enabled", true);
    }
}
