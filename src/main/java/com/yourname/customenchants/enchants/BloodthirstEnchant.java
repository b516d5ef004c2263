/*
 * Defines the Bloodthirst enchantment, a LEGENDARY enchant with max level 4. Each attack adds the
 * final damage from the target's last entity damage event to a per-attacker running total. The
 * attack then restarts a per-tick task that heals a share of that total over a 60-tick window. The
 * two maps share the attacker's UUID as key: a new hit cancels the old task, so the window
 * restarts and the total keeps growing. Both entries are removed once the window runs out or the
 * attacker goes offline.
 */
package com.yourname.customenchants.enchants;

import com.yourname.customenchants.CustomEnchants;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class BloodthirstEnchant extends CustomEnchant {
    
    /**
     * Holds each attacker's accumulated damage. Only the healing task's end removes an entry.
     */
    private Map<UUID, Double> recentDamage = new HashMap<>();
    /**
     * Holds at most one live task per attacker; each counted hit replaces it.
     */
    private Map<UUID, BukkitRunnable> healingTasks = new HashMap<>();
    
    @Override
    public String getKey() {
        return "bloodthirst";
    }
    
    @Override
    public String getDisplayName() {
        return "Bloodthirst";
    }
    
    @Override
    public String getDescription() {
        return "Regenerates health faster based on damage dealt in the last few seconds";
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

    }
    
    @Override
    public void onBlockBreak(BlockBreakEvent event, Player player, int level) {

    }
    
    @Override
    public void onAttack(Player attacker, LivingEntity target, int level, ItemStack weapon) {
        if (!isEnabled()) return;

        // Only a last damage cause dealt by an entity counts. Otherwise nothing changes, and any
        // running task continues.
        if (target.getLastDamageCause() instanceof EntityDamageByEntityEvent) {
            EntityDamageByEntityEvent event = (EntityDamageByEntityEvent) target.getLastDamageCause();
            double damage = event.getFinalDamage();
            
            UUID playerId = attacker.getUniqueId();
            // Damage accumulates across hits; for example, hits of 4 and 6 within the window give
            // a total of 10.
            recentDamage.put(playerId, recentDamage.getOrDefault(playerId, 0.0) + damage);
            
            // Cancelling the old task stops two tasks from healing at once. The replacement's tick
            // counter starts again at 0.
            if (healingTasks.containsKey(playerId)) {
                healingTasks.get(playerId).cancel();
            }
            
            BukkitRunnable healingTask = new BukkitRunnable() {
                private int ticks = 0;
                // A window of 60 ticks, which is 3 seconds.
                private final int maxTicks = 60;
                
                @Override
                public void run() {
                    // Clears both maps together so that the next hit starts from a zero total.
                    if (!attacker.isOnline() || ticks >= maxTicks) {
                        recentDamage.remove(playerId);
                        healingTasks.remove(playerId);
                        cancel();
                        return;
                    }

                    double totalDamage = recentDamage.getOrDefault(playerId, 0.0);
                    if (totalDamage > 0) {

                        double healMultiplier = CustomEnchants.getInstance().getConfigManager()
                            .getDouble("enchantments.bloodthirst.heal-multiplier-per-level", 0.05);
                        
                        // The total is never reduced while the task runs, so each tick heals the
                        // same amount. For example, a total of 10, a multiplier of 0.05 and level
                        // 2 give 10 × 0.05 × 2 / 60 ≈ 0.0167 per tick, or 1.0 health over the full
                        // window.
                        double healAmount = (totalDamage * healMultiplier * level) / maxTicks;

                        double currentHealth = attacker.getHealth();
                        double maxHealth = attacker.getMaxHealth();
                        // Healing is capped at max health.
                        double newHealth = Math.min(currentHealth + healAmount, maxHealth);
                        
                        attacker.setHealth(newHealth);

                        // Fires at ticks 0, 20 and 40, about once per second, and only while there
                        // is damage to heal from.
                        if (ticks % 20 == 0) {
                            attacker.sendMessage("§4\uD83E\uDE78 §7Bloodthirst regenerating health...");
                        }
                    }
                    
                    ticks++;
                }
            };
            
            // Starts on the next server tick and repeats every tick.
            healingTask.runTaskTimer(CustomEnchants.getInstance(), 0L, 1L);
            // Stored so that the next counted hit can find and cancel this task.
            healingTasks.put(playerId, healingTask);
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
        // Defaults to enabled when the key is missing. onAttack checks this flag first.
        return CustomEnchants.getInstance().getConfigManager().getBoolean("enchantments.bloodthirst.enabled", true);
    }
}
