/*
 * Confuses whatever its holder hits. Mobs get only timed nausea, slowness and weakness. Players,
 * when the world allows PVP, get nausea and blindness plus a per-tick task that pushes them back
 * against each movement they make. Two UUID-keyed collections track this: confusedPlayers blocks
 * another application while a task is live, and confusionTasks lets both the task and the
 * plugin-wide cleanup() find and cancel it.
 */
package com.yourname.customenchants.enchants;

import com.yourname.customenchants.CustomEnchants;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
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
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class MindSpikeEnchant extends CustomEnchant {

    /**
     * Each player's live movement-reversal task; an entry is removed by that task's own cleanup or
     * cleared all at once by the public cleanup().
     */
    private final Map<UUID, BukkitRunnable> confusionTasks = new HashMap<>();
    /**
     * UUIDs of players currently under Mind Spike; while a player's UUID is present, further hits
     * on that player do nothing.
     */
    private final Set<UUID> confusedPlayers = new HashSet<>();

    @Override
    public String getKey() {
        return "mind_spike";
    }

    @Override
    public String getDisplayName() {
        return "Mind Spike";
    }

    @Override
    public String getDescription() {
        return "Attacks confuse the target, reversing their movement controls";
    }

    @Override
    public EnchantRarity getRarity() {
        return EnchantRarity.MYTHIC;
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
        // Mob targets skip the PVP check and the stacking guard, so each hit on a mob reapplies
        // the basic effects.
        if (!(target instanceof Player)) {
            applyBasicConfusion(target, level);
            return;
        }

        Player targetPlayer = (Player) target;
        UUID targetId = targetPlayer.getUniqueId();

        if (!targetPlayer.getWorld().getPVP()) return;

        // Don't stack confusion
        if (confusedPlayers.contains(targetId)) {
            return;
        }

        // With the default 100 ticks per level, level 2 gives 200 ticks of nausea and 50 of
        // blindness, a quarter under integer division.
        int confusionDuration = CustomEnchants.getInstance().getConfigManager().getInt("enchantments.mind_spike.confusion-duration-per-level", 100) * level;

        // Apply strong nausea effect
        targetPlayer.addPotionEffect(new PotionEffect(PotionEffectType.NAUSEA, confusionDuration, level - 1));
        targetPlayer.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, confusionDuration / 4, 0));

        confusedPlayers.add(targetId);

        // Create advanced confusion effect that reverses movement
        BukkitRunnable confusionTask = new BukkitRunnable() {
            // Starts at the full duration and drops by one per run, so with a 1-tick period the
            // task lasts about confusionDuration ticks unless the player goes offline or dies
            // first.
            private int ticksLeft = confusionDuration;
            private Location lastLocation = targetPlayer.getLocation();

            @Override
            public void run() {
                if (ticksLeft <= 0 || !targetPlayer.isOnline() || targetPlayer.isDead()) {
                    cleanup();
                    return;
                }

                // Check if player is trying to move
                Location currentLoc = targetPlayer.getLocation();
                // Only movement of more than 0.1 block since the previous tick is reversed;
                // smaller drift is ignored.
                if (currentLoc.distance(lastLocation) > 0.1) {
                    // Player is moving, reverse/randomize their movement
                    double deltaX = currentLoc.getX() - lastLocation.getX();
                    double deltaZ = currentLoc.getZ() - lastLocation.getZ();

                    // Reverse and add some randomness
                    Random random = new Random();
                    // Level 1 gives 0.7 and level 3 gives 1.1; combined with the random factor of
                    // 0.8 to 1.2, a level-3 push moves the player 0.88 to 1.32 times the step just
                    // taken, in the opposite direction, with Y unchanged.
                    double reverseStrength = 0.5 + (level * 0.2);
                    double randomFactor = 0.8 + (random.nextDouble() * 0.4);

                    double reversedX = -deltaX * reverseStrength * randomFactor;
                    double reversedZ = -deltaZ * reverseStrength * randomFactor;

                    // Apply the reversed movement
                    Location newLoc = currentLoc.clone().add(reversedX, 0, reversedZ);
                    // When the block at the pushed-back spot is solid, the player is placed one
                    // block higher.
                    if (newLoc.getBlock().isSolid()) {
                        // If new location is solid, try to teleport above
                        newLoc.setY(newLoc.getY() + 1);
                    }

                    targetPlayer.teleport(newLoc);

                    // Add visual effect for the reversed movement
                    targetPlayer.getWorld().spawnParticle(Particle.SOUL,
                            targetPlayer.getLocation().add(0, 2, 0),
                            8, 0.5, 0.5, 0.5, 0.1);
                }

                // Periodic confusion effects
                if (ticksLeft % 20 == 0) {
                    targetPlayer.getWorld().spawnParticle(Particle.WITCH,
                            targetPlayer.getLocation().add(0, 1, 0),
                            10, 0.8, 1.0, 0.8, 0.05);
                    targetPlayer.playSound(targetPlayer.getLocation(), Sound.ENTITY_WITCH_AMBIENT, 0.3f, 1.5f);
                }

                // Read after any teleport, so the next tick measures movement from where the
                // player was placed, not from where they tried to go.
                lastLocation = targetPlayer.getLocation();
                ticksLeft--;
            }

            // Clears both tracking entries and cancels the task so the player can be confused
            // again; the closing message and particles only go to a player who is still online.
            private void cleanup() {
                confusedPlayers.remove(targetId);
                confusionTasks.remove(targetId);
                cancel();

                if (targetPlayer.isOnline()) {
                    targetPlayer.sendMessage("§7Your mind clears...");
                    targetPlayer.getWorld().spawnParticle(Particle.HAPPY_VILLAGER,
                            targetPlayer.getLocation().add(0, 2, 0),
                            15, 0.5, 0.5, 0.5, 0.1);
                }
            }
        };

        // Cancel any existing confusion task for this player
        if (confusionTasks.containsKey(targetId)) {
            confusionTasks.get(targetId).cancel();
        }

        confusionTasks.put(targetId, confusionTask);
        confusionTask.runTaskTimer(CustomEnchants.getInstance(), 0L, 1L); // Every tick for smooth movement manipulation

        // Impact visual effects
        Location targetLoc = targetPlayer.getLocation();

        // Mental explosion effect
        targetLoc.getWorld().spawnParticle(Particle.ENCHANTED_HIT,
                targetLoc.add(0, 1, 0),
                20, 0.3, 1.0, 0.3, 0.2);

        // The add call above moved targetLoc itself, so this particle and both sounds sit one
        // block above the player's feet.
        targetLoc.getWorld().spawnParticle(Particle.DRAGON_BREATH,
                targetLoc,
                15, 0.5, 0.5, 0.5, 0.1);

        targetLoc.getWorld().playSound(targetLoc, Sound.ENTITY_ELDER_GUARDIAN_CURSE, 1.0f, 1.5f);
        targetLoc.getWorld().playSound(targetLoc, Sound.ENTITY_WITCH_HURT, 0.7f, 0.8f);

        attacker.sendMessage("§5🧠 §7Mind Spike pierced " + targetPlayer.getName() + "'s thoughts!");
        targetPlayer.sendMessage("§5✦ §7Your mind feels scrambled... movement feels wrong!");
    }

    /**
     * Mob path, with no tracking and no task, only three potion effects; with the default 60 ticks
     * per level, level 3 gives 180 ticks of Nausea III, Slowness II and Weakness I.
     */
    private void applyBasicConfusion(LivingEntity target, int level) {
        // Basic confusion for non-player mobs
        int duration = CustomEnchants.getInstance().getConfigManager().getInt("enchantments.mind_spike.basic-confusion-duration-per-level", 60) * level;

        target.addPotionEffect(new PotionEffect(PotionEffectType.NAUSEA, duration, level - 1));
        target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, duration, 1));
        target.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, duration, 0));

        target.getWorld().spawnParticle(Particle.SOUL,
                target.getLocation().add(0, 1, 0),
                12, 0.5, 0.5, 0.5, 0.1);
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
        return CustomEnchants.getInstance().getConfigManager().getBoolean("enchantments.mind_spike.enabled", true);
    }

    // Clean up method for plugin disable
    public void cleanup() {
        // Cancelling here stops each task without running its own cleanup, so no player gets the
        // "mind clears" message; both collections are then emptied directly.
        for (BukkitRunnable task : confusionTasks.values()) {
            task.cancel();
        }
        confusionTasks.clear();
        confusedPlayers.clear();
    }
}
