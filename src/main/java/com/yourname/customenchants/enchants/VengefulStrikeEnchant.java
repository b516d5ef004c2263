/*
 * Defines a five-level epic weapon enchantment whose only active hook is onAttack. When the
 * attacker's health fraction is at or below a configured threshold, onAttack computes a damage
 * multiplier, spawns particles at the target and the attacker, and stores the multiplier on the
 * player as plugin metadata under vengeful_strike_multiplier. The threshold, the per-level bonus
 * and the enabled flag are read from the plugin's config on every call, so config changes apply
 * without recreating the object. The other hooks do nothing.
 */
package com.yourname.customenchants.enchants;

import com.yourname.customenchants.CustomEnchants;

import org.bukkit.Particle;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;

public class VengefulStrikeEnchant extends CustomEnchant {
    
    @Override
    public String getKey() {
        return "vengeful_strike";
    }
    
    @Override
    public String getDisplayName() {
        return "Vengeful Strike";
    }
    
    @Override
    public String getDescription() {
        return "Increases damage by 15% per level when health is below 50%";
    }
    
    @Override
    public EnchantRarity getRarity() {
        return EnchantRarity.EPIC;
    }
    
    @Override
    public int getMaxLevel() {
        return 5;
    }
    
    @Override
    public void onAttack(Player player, LivingEntity target, int level, ItemStack weapon) {
        // isEnabled is itself a config lookup, so a disabled enchant exits before any health or
        // config math.
        if (!isEnabled()) return;
        
        // Health as a fraction of max, e.g. 6 of 20 gives 0.3; the comparison is at or below the
        // threshold (default 0.5), so exactly half health still qualifies.
        double healthPercent = player.getHealth() / player.getMaxHealth();
        double threshold = CustomEnchants.getInstance().getConfigManager()
                .getDouble("enchantments.vengeful_strike.health-threshold", 0.5);
        
        if (healthPercent <= threshold) {
            double baseDamageBonus = CustomEnchants.getInstance().getConfigManager()
                    .getDouble("enchantments.vengeful_strike.damage-per-level", 0.15);
            
            // Calculate damage multiplier
            double damageMultiplier = 1.0 + (baseDamageBonus * level);
            
            // Scale with missing health (more damage when closer to death)
            double missingHealthBonus = (1.0 - healthPercent) * 0.5; // Up to 50% extra at 0 health
            // With defaults at level 3 and 0.3 health: 1 + 0.15 × 3 = 1.45, plus (1 − 0.3) × 0.5 =
            // 0.35, giving 1.8; with the default threshold this health term is always at least
            // 0.25.
            damageMultiplier += missingHealthBonus;
            
            // Each qualifying hit sets the value again for this plugin, replacing the previous
            // one, while a hit above the threshold leaves any earlier value in place.
            if (target instanceof LivingEntity) {
                // Show hit effects
                player.getWorld().spawnParticle(Particle.DAMAGE_INDICATOR, 
                                              target.getLocation().add(0, 1, 0), 8, 0.3, 0.3, 0.3, 0.1);
                player.getWorld().spawnParticle(Particle.ANGRY_VILLAGER, 
                                              player.getLocation().add(0, 1, 0), 3, 0.2, 0.2, 0.2, 0.05);
                
                // Store the multiplier on the player for damage calculation
                player.setMetadata("vengeful_strike_multiplier", 
                                 new FixedMetadataValue(CustomEnchants.getInstance(), damageMultiplier));
            }
        }
    }
    
    @Override
    public void onRightClick(PlayerInteractEvent event, Player player, int level) {
        // No right-click functionality
    }
    
    @Override
    public void onDamageReceived(Player player, EntityDamageEvent event, int level) {
        // No damage received functionality
    }
    
    @Override
    public void onProjectileHit(ProjectileHitEvent event, Player shooter, int level) {
        // No projectile functionality
    }
    
    @Override
    public void onBlockBreak(BlockBreakEvent event, Player player, int level) {
        // No block break functionality
    }
    
    @Override
    public boolean isEnabled() {
        return CustomEnchants.getInstance().getConfigManager()
                .getBoolean("enchantments.vengeful_strike.enabled", true);
    }
}
