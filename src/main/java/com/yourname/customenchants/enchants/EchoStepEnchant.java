/*
 * After a hit lands, teleports the attacker past the target along the line between them, adjusts
 * the landing height, and turns them to face the target. A per-player timestamp map enforces a
 * cooldown that shortens with level. cleanupCooldowns drops old entries from that same map.
 */
package com.yourname.customenchants.enchants;

import com.yourname.customenchants.CustomEnchants;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class EchoStepEnchant extends CustomEnchant {

    /**
     * Time in milliseconds of each player's last successful teleport.
     */
    private final Map<UUID, Long> cooldowns = new HashMap<>();

    @Override
    public String getKey() {
        return "echo_step";
    }

    @Override
    public String getDisplayName() {
        return "Echo Step";
    }

    @Override
    public String getDescription() {
        return "Allows you to teleport a short distance behind your target after hitting them";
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
        // No right-click functionality for Echo Step
    }

    @Override
    public void onAttack(Player attacker, LivingEntity target, int level, ItemStack weapon) {
        if (!isEnabled()) return;

        // Check cooldown
        long cooldownTime = CustomEnchants.getInstance().getConfigManager()
                .getLong("enchantments.echo_step.cooldown-per-level", 5000L) / level;

        // The cooldown above is the config value divided by level using long division: the default
        // 5000 gives 5000, 2500 and 1666 ms for levels 1 to 3.
        UUID playerId = attacker.getUniqueId();
        long currentTime = System.currentTimeMillis();

        // A player with no entry is never blocked; a timestamp is stored only after a teleport
        // happens.
        if (cooldowns.containsKey(playerId) &&
                (currentTime - cooldowns.get(playerId)) < cooldownTime) {
            return;
        }

        // Calculate teleport location behind target
        double teleportDistance = CustomEnchants.getInstance().getConfigManager()
                .getDouble("enchantments.echo_step.distance-per-level", 1.5) * level;

        // Distance is 1.5 per level by default, so level 2 lands 3 blocks beyond the target.
        Location targetLoc = target.getLocation();
        Location attackerLoc = attacker.getLocation();

        // Calculate direction from attacker to target
        Vector direction = targetLoc.toVector().subtract(attackerLoc.toVector()).normalize();

        // Calculate position behind target
        Vector behindTarget = direction.multiply(teleportDistance);
        // The attacker-to-target direction is extended past the target: attacker at x=0, target at
        // x=2, distance 3 gives x=5.
        Location teleportLoc = targetLoc.clone().add(behindTarget);
        // Height is reset to the target's, so any vertical gap between the two is ignored.
        teleportLoc.setY(targetLoc.getY()); // Keep same height as target

        // Move up out of solid blocks
        while (teleportLoc.getBlock().isSolid() && teleportLoc.getY() < targetLoc.getY() + 5.0) {
            // Steps up one block at a time while inside a solid block, stopping once 5 blocks
            // above the target's height even if still solid.
            teleportLoc.add(0, 1, 0);
        }

        // Drop down onto ground within a few blocks if floating
        Location groundCheck = teleportLoc.clone().subtract(0, 1, 0);
        // If the block below is air, it looks up to 3 blocks further down. With air at -1 and -2
        // and solid at -3, i=2 matches and the location drops 2, so the player stands on that
        // block. With no ground found, the player stays where they are.
        if (!groundCheck.getBlock().isSolid()) {
            for (int i = 1; i <= 3; i++) {
                groundCheck = teleportLoc.clone().subtract(0, i + 1, 0);
                if (groundCheck.getBlock().isSolid()) {
                    teleportLoc.subtract(0, i, 0);
                    break;
                }
            }
        }

        // Face the target
        Vector lookDirection = targetLoc.toVector().subtract(teleportLoc.toVector()).normalize();
        // The teleport location's yaw and pitch are set so the attacker arrives looking at the
        // target.
        teleportLoc.setDirection(lookDirection);

        // Effects before teleport
        Location originalLoc = attackerLoc.clone();
        // add moves originalLoc itself, so the sound later plays one block above the starting feet
        // position.
        originalLoc.getWorld().spawnParticle(Particle.PORTAL, originalLoc.add(0, 1, 0), 20, 0.5, 1, 0.5, 0.1);

        // Teleport
        attacker.teleport(teleportLoc);

        // Effects after teleport
        teleportLoc.getWorld().spawnParticle(Particle.PORTAL, teleportLoc.add(0, 1, 0), 20, 0.5, 1, 0.5, 0.1);
        // teleportLoc was raised by one block on the line above after the teleport, so both
        // effects appear at chest height without moving the player.
        teleportLoc.getWorld().spawnParticle(Particle.SMOKE, teleportLoc, 15, 0.3, 0.5, 0.3, 0.05);

        // Sounds
        originalLoc.getWorld().playSound(originalLoc, Sound.ENTITY_ENDERMAN_TELEPORT, 0.8f, 1.2f);
        teleportLoc.getWorld().playSound(teleportLoc, Sound.ENTITY_ENDERMAN_TELEPORT, 0.8f, 0.8f);

        // Set cooldown
        cooldowns.put(playerId, currentTime);

        attacker.sendMessage("§5⚡ §7Echo Step activated! Teleported behind target!");
    }

    @Override
    public void onDamageReceived(Player player, EntityDamageEvent event, int level) {
        // No defensive functionality for Echo Step
    }

    @Override
    public void onProjectileHit(ProjectileHitEvent event, Player shooter, int level) {
        // No projectile functionality for Echo Step
    }

    @Override
    public void onBlockBreak(BlockBreakEvent event, Player player, int level) {
        // No block break functionality for Echo Step
    }

    @Override
    public boolean isEnabled() {
        return CustomEnchants.getInstance().getConfigManager()
                .getBoolean("enchantments.echo_step.enabled", true);
    }

    // Cleanup method to remove old cooldowns
    public void cleanupCooldowns() {
        // Entries older than 30000 ms are removed from the shared cooldown map.
        long currentTime = System.currentTimeMillis();
        long maxCooldown = 30000L; // 30 seconds max cooldown to keep in memory

        cooldowns.entrySet().removeIf(entry ->
                (currentTime - entry.getValue()) > maxCooldown);
    }
}
