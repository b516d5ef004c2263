/*
 * Pulls every nearby living entity toward the target of a melee hit, slows them, and shows a
 * shrinking particle spiral at the point of impact. onAttack reads radius, pull strength and
 * slowness length from config, each scaled linearly by level, then applies velocity and a potion
 * effect to each entity it picks. Only if at least one entity was picked does it pass the target's
 * location to createGravityWellEffect. That method schedules a self-cancelling per-tick particle
 * task and plays two sounds once.
 */
package com.yourname.customenchants.enchants;

import com.yourname.customenchants.CustomEnchants;

import java.util.ArrayList;
import java.util.List;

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
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class GravityWellEnchant extends CustomEnchant {

    @Override
    public String getKey() {
        return "gravity_well";
    }

    @Override
    public String getDisplayName() {
        return "Gravity Well";
    }

    @Override
    public String getDescription() {
        return "Pulls nearby enemies closer on hit, restricting movement briefly";
    }

    @Override
    public EnchantRarity getRarity() {
        return EnchantRarity.LEGENDARY;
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
    public void onBlockBreak(BlockBreakEvent event, Player player, int level) {
        // Not applicable
    }

    @Override
    public void onAttack(Player attacker, LivingEntity target, int level, ItemStack weapon) {
        if (!isEnabled()) return;

        Location centerLoc = target.getLocation();
        // All three values scale linearly with level; with the defaults, level 2 gives an 8-block
        // radius, a pull speed of 1.6 and 160 ticks of slowness.
        double pullRadius = CustomEnchants.getInstance().getConfigManager().getDouble("enchantments.gravity_well.radius-per-level", 4.0) * level;
        double pullStrength = CustomEnchants.getInstance().getConfigManager().getDouble("enchantments.gravity_well.pull-strength-per-level", 0.8) * level;
        int slownessDuration = CustomEnchants.getInstance().getConfigManager().getInt("enchantments.gravity_well.slowness-duration-per-level", 80) * level;
        int slownessPower = Math.min(level, 3);

        List<LivingEntity> affectedEntities = new ArrayList<>();

        for (LivingEntity entity : centerLoc.getWorld().getLivingEntities()) {
            // The struck target is at distance 0, so it passes this check unless dead; apart from
            // the attacker, no entity is left out here by owner or type.
            if (entity == attacker || entity.getLocation().distance(centerLoc) > pullRadius || entity.isDead()) continue;
            // While the world has PVP off, players are skipped entirely, neither pulled nor
            // slowed.
            if (entity instanceof Player && !centerLoc.getWorld().getPVP()) continue;

            affectedEntities.add(entity);

            // Pull entity towards center
            Vector pullVector = centerLoc.toVector().subtract(entity.getLocation().toVector());
            // An entity standing exactly at the center has no direction to be pulled in
            if (pullVector.lengthSquared() > 0) {
                pullVector.normalize().multiply(pullStrength);
                // Raises the Y component to at least 0.2, which replaces any downward pull on
                // entities above the center, so every pulled entity gets some lift.
                pullVector.setY(Math.max(pullVector.getY(), 0.2)); // Slight upward pull

                // Adds to the current velocity rather than replacing it, so any existing knockback
                // combines with the pull.
                entity.setVelocity(entity.getVelocity().add(pullVector));
            }

            // Apply slowness
            entity.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, slownessDuration, slownessPower - 1));
        }

        // The count includes the struck target itself, so hitting a lone mob reports 1 enemy
        // pulled.
        if (!affectedEntities.isEmpty()) {
            createGravityWellEffect(centerLoc, pullRadius, level);
            attacker.sendMessage("§8⚫ §7Gravity Well activated! §c" + affectedEntities.size() + " §7enemies pulled!");
        }
    }

    private void createGravityWellEffect(Location center, double radius, int level) {
        new BukkitRunnable() {
            // Counts down by one per run; with a 1-tick period the task runs 60 times, about 3
            // seconds at 20 ticks per second, and cancels itself on the run after that.
            int duration = 60; // 3 seconds
            double angle = 0;

            @Override
            public void run() {
                if (duration <= 0) {
                    cancel();
                    return;
                }

                // Dark spiral particles
                center.getWorld().spawnParticle(Particle.SMOKE,
                        center.clone().add(0, 0.5, 0),
                        5, 0.2, 0.2, 0.2, 0.01);

                for (int i = 0; i < 8; i++) {
                    double spiralAngle = angle + (i * Math.PI / 4);
                    // The spiral shrinks linearly as duration counts down: with radius 8 it is 8
                    // blocks on the first run, 4 at duration 30, and about 0.13 on the last.
                    double spiralRadius = radius * (duration / 60.0);
                    double x = Math.cos(spiralAngle) * spiralRadius;
                    double z = Math.sin(spiralAngle) * spiralRadius;
                    Location particleLoc = center.clone().add(x, 0.1, z);

                    center.getWorld().spawnParticle(Particle.PORTAL, particleLoc, 2, 0.1, 0.1, 0.1, 0.02);
                    // particleLoc.add changes the clone in place, so this particle sits 0.2 above
                    // the PORTAL one.
                    center.getWorld().spawnParticle(Particle.REVERSE_PORTAL, particleLoc.add(0, 0.2, 0), 1, 0.05, 0.05, 0.05, 0.01);
                }

                // Ring pulse every 10 ticks
                if (duration % 10 == 0) {
                    for (int i = 0; i < 16; i++) {
                        double ringAngle = i * Math.PI / 8;
                        double x = Math.cos(ringAngle) * (radius * 0.7);
                        double z = Math.sin(ringAngle) * (radius * 0.7);
                        center.getWorld().spawnParticle(Particle.WITCH,
                                center.clone().add(x, 0.3, z),
                                1, 0, 0, 0, 0);
                    }
                }

                // Advancing PI/8 per run turns the eight arms, which sit PI/4 apart, through a
                // full circle every 16 ticks.
                angle += Math.PI / 8;
                duration--;
            }
        }.runTaskTimer(CustomEnchants.getInstance(), 0, 1);

        // Sound effects
        center.getWorld().playSound(center, Sound.ENTITY_WITHER_SHOOT, 0.7f, 0.6f);
        // Both sounds play once, right after the task is scheduled, not on each tick.
        center.getWorld().playSound(center, Sound.BLOCK_PORTAL_AMBIENT, 1.0f, 0.8f);
    }

    @Override
    public void onDamageReceived(Player player, EntityDamageEvent event, int level) {
        // Not applicable
    }

    @Override
    public void onProjectileHit(ProjectileHitEvent event, Player shooter, int level) {
        // Not implemented
    }

    @Override
    public boolean isEnabled() {
        return CustomEnchants.getInstance().getConfigManager().getBoolean("enchantments.gravity_well.enabled", true);
    }
}
