/*
 * On a melee hit that passes a level-scaled chance roll, this sends a shockwave from the attacker
 * toward the target that damages and knocks back living entities along its path. onAttack reads
 * length, width, damage and knockback from the plugin config, scaling all but width by level, and
 * calls createSonicShockwave with a normalized direction. That method schedules a repeating task
 * that advances the wave half a block per tick, draws it with createShockwaveVisuals, and tests
 * each living entity in the world with isInShockwaveArea. A list shared by every tick of one wave
 * ensures each entity is hit at most once per wave.
 */
package com.yourname.customenchants.enchants;

import com.yourname.customenchants.CustomEnchants;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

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
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class SonicBoomEnchant extends CustomEnchant {

    private final Random random = new Random();

    @Override
    public String getKey() {
        return "sonic_boom";
    }

    @Override
    public String getDisplayName() {
        return "Sonic Boom";
    }

    @Override
    public String getDescription() {
        return "Creates a shockwave on critical hits, damaging and knocking back enemies in a line";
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
    public void onRightClick(PlayerInteractEvent event, Player player, int level) {}

    @Override
    public void onBlockBreak(BlockBreakEvent event, Player player, int level) {}

    @Override
    public void onAttack(Player attacker, LivingEntity target, int level, ItemStack weapon) {
        if (!isEnabled()) return;

        double critChance = CustomEnchants.getInstance().getConfigManager()
                .getDouble("enchantments.sonic_boom.crit-chance-per-level", 0.20) * level;

        // The wave fires when the roll is at most the chance. With the default 0.20, level 1 fires
        // about 20% of the time and level 3 about 60%.
        if (random.nextDouble() > critChance) return;

        Location attackerLoc = attacker.getLocation();
        Location targetLoc = target.getLocation();

        double shockwaveLength = CustomEnchants.getInstance().getConfigManager()
                .getDouble("enchantments.sonic_boom.length-per-level", 8.0) * level;
        double shockwaveWidth = CustomEnchants.getInstance().getConfigManager()
                .getDouble("enchantments.sonic_boom.width", 3.0);
        double damage = CustomEnchants.getInstance().getConfigManager()
                .getDouble("enchantments.sonic_boom.damage-per-level", 2.0) * level;
        double knockbackStrength = CustomEnchants.getInstance().getConfigManager()
                .getDouble("enchantments.sonic_boom.knockback-per-level", 1.5) * level;

        // The direction points from the attacker's feet to the target's feet and has length 1, so
        // multiplying it later gives distances in blocks.
        Vector direction = targetLoc.toVector().subtract(attackerLoc.toVector()).normalize();

        createSonicShockwave(attackerLoc, direction, shockwaveLength, shockwaveWidth, damage, knockbackStrength, attacker);

        attacker.sendMessage("§b⚡ §7Sonic Boom unleashed!");
    }

    private void createSonicShockwave(Location origin, Vector direction, double length,
                                      double width, double damage, double knockbackStrength, Player attacker) {

        // Shared by every run of the task below, so an entity hit at one step is skipped at all
        // later steps.
        List<LivingEntity> hitEntities = new ArrayList<>();

        // runTaskTimer with 0 and 1 runs the task first with no delay, then once every tick, on
        // the server's main thread.
        new BukkitRunnable() {
            double currentDistance = 0;
            final double stepSize = 0.5;
            // With the default length of 8 per level, level 2 gives 16 blocks and 32 steps at one
            // step per tick, so the wave lasts 32 ticks.
            final int maxSteps = (int) (length / stepSize);
            int currentStep = 0;

            @Override
            public void run() {
                // Ends the repeating task once the wave has covered its length. A length under
                // half a block gives 0 steps and cancels on the first run.
                if (currentStep >= maxSteps) {
                    this.cancel();
                    return;
                }

                // Cloning origin and direction each tick keeps both unchanged for later steps,
                // since add and multiply change the object they are called on.
                Location currentLoc = origin.clone().add(direction.clone().multiply(currentDistance));

                createShockwaveVisuals(currentLoc, direction, width);

                for (LivingEntity entity : currentLoc.getWorld().getLivingEntities()) {
                    if (entity == attacker || hitEntities.contains(entity) || entity.isDead()) continue;
                    // Players are hit only when the world has PvP on. Other living entities are
                    // hit regardless.
                    if (entity instanceof Player && !currentLoc.getWorld().getPVP()) continue;

                    Location entityLoc = entity.getLocation();
                    if (isInShockwaveArea(currentLoc, entityLoc, direction, width)) {
                        hitEntities.add(entity);

                        entity.damage(damage, attacker);

                        Vector knockback = direction.clone().multiply(knockbackStrength);
                        // Gives every hit entity at least 0.3 upward velocity from the wave, even
                        // when the wave points level or downward.
                        knockback.setY(Math.max(knockback.getY(), 0.3));
                        entity.setVelocity(entity.getVelocity().add(knockback));

                        // The add moves entityLoc itself up one block, so the sweep particles
                        // below also appear at body height.
                        entityLoc.getWorld().spawnParticle(Particle.EXPLOSION,
                                entityLoc.add(0, 1, 0), 3, 0.3, 0.3, 0.3, 0.1);
                        entityLoc.getWorld().spawnParticle(Particle.SWEEP_ATTACK,
                                entityLoc, 5, 0.5, 0.5, 0.5, 0.1);
                    }
                }

                currentDistance += stepSize;
                currentStep++;
            }
        }.runTaskTimer(CustomEnchants.getInstance(), 0, 1);

        // Both sounds play once at the origin as soon as the task is scheduled, not once per step.
        origin.getWorld().playSound(origin, Sound.ENTITY_WARDEN_SONIC_BOOM, 1.0f, 1.0f);
        origin.getWorld().playSound(origin, Sound.ENTITY_GENERIC_EXPLODE, 0.7f, 0.8f);
    }

    private void createShockwaveVisuals(Location center, Vector direction, double width) {
        center.getWorld().spawnParticle(Particle.SWEEP_ATTACK, center, 3, width/4, 0.2, width/4, 0.1);
        // center.add moves the passed-in location up half a block, so the side clouds and the
        // ground check below use the raised point.
        center.getWorld().spawnParticle(Particle.SONIC_BOOM, center.add(0, 0.5, 0), 2, width/6, 0.3, width/6, 0.05);

        // A horizontal vector at right angles to the wave direction, used to spread clouds across
        // the wave's width.
        Vector perpendicular = new Vector(-direction.getZ(), 0, direction.getX()).normalize();
        // With the default width 3, i takes -1.5, -0.75, 0, 0.75 and 1.5. Skipping 0 leaves four
        // cloud puffs.
        for (double i = -width/2; i <= width/2; i += width/4) {
            if (i != 0) {
                Location sideLoc = center.clone().add(perpendicular.clone().multiply(i));
                sideLoc.getWorld().spawnParticle(Particle.CLOUD, sideLoc, 2, 0.1, 0.1, 0.1, 0.02);
            }
        }

        Location groundLoc = center.clone();
        // Because of the raise above, this checks the block half a block below the wave's step
        // point. Block-dust particles only show when that block is solid.
        groundLoc.setY(groundLoc.getY() - 1);
        if (groundLoc.getBlock().isSolid()) {
            groundLoc.getWorld().spawnParticle(Particle.BLOCK,
                    groundLoc.add(0, 1, 0), 8, width/3, 0.1, width/3, 0.1,
                    groundLoc.getBlock().getBlockData());
        }
    }

    private boolean isInShockwaveArea(Location shockwaveLoc, Location entityLoc, Vector direction, double width) {
        Vector toEntity = entityLoc.toVector().subtract(shockwaveLoc.toVector());

        // Since direction has length 1, this dot product is the entity's distance ahead of the
        // wave point along its path. A negative value means the entity is behind it.
        double forwardDistance = toEntity.dot(direction);

        if (forwardDistance < -1) return false;

        Vector perpendicularComponent = toEntity.clone().subtract(direction.clone().multiply(forwardDistance));
        double perpendicularDistance = perpendicularComponent.length();

        // An entity counts as hit when it is at most 1 block behind and 2 ahead of the wave point,
        // and within half the width of its line: 1.5 blocks at the default width 3.
        return perpendicularDistance <= width / 2 && forwardDistance <= 2;
    }

    @Override
    public void onDamageReceived(Player player, EntityDamageEvent event, int level) {}

    @Override
    public void onProjectileHit(ProjectileHitEvent event, Player shooter, int level) {}

    @Override
    public boolean isEnabled() {
        return CustomEnchants.getInstance().getConfigManager()
                .getBoolean("enchantments.sonic_boom.enabled", true);
    }
}
