/*
 * Defines the Blinding enchantment, a LEGENDARY enchant with max level 2 that acts only on attack.
 * It blinds the target for a duration built from two config values, and from level 2 it also adds
 * nausea. It then plays particles and a sound at the target and tells the attacker the result.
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
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class BlindingEnchant extends CustomEnchant {
    
    @Override
    public String getKey() {
        return "blinding";
    }
    
    @Override
    public String getDisplayName() {
        return "Blinding";
    }
    
    @Override
    public String getDescription() {
        return "Blinds your target temporarily";
    }
    
    @Override
    public EnchantRarity getRarity() {
        return EnchantRarity.LEGENDARY;
    }
    
    @Override
    public int getMaxLevel() {
        return 2;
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

        // The base duration defaults to 60 ticks and the per-level duration to 40 ticks. Both are
        // read on every hit.
        int baseDuration = CustomEnchants.getInstance().getConfigManager()
            .getInt("enchantments.blinding.base-duration-ticks", 60);
        int durationPerLevel = CustomEnchants.getInstance().getConfigManager()
            .getInt("enchantments.blinding.duration-per-level-ticks", 40);
        
        // Level 1 gives 60 + 40 = 100 ticks (5 seconds), and level 2 gives 140 ticks with the
        // defaults.
        int totalDuration = baseDuration + (durationPerLevel * level);
        
        PotionEffect blindnessEffect = new PotionEffect(PotionEffectType.BLINDNESS, totalDuration, 0, false, true);
        target.addPotionEffect(blindnessEffect);
        
        // Nausea lasts half the blindness duration, using integer division; for example, 140 / 2 =
        // 70 ticks.
        if (level >= 2) {
            PotionEffect nauseaEffect = new PotionEffect(PotionEffectType.NAUSEA, totalDuration / 2, 0, false, true);
            target.addPotionEffect(nauseaEffect);
        }
        
        target.getWorld().spawnParticle(Particle.LARGE_SMOKE, 
            target.getLocation().add(0, 1.5, 0), 20, 0.3, 0.3, 0.3, 0.1);
        
        target.getWorld().spawnParticle(Particle.WITCH, 
            target.getLocation().add(0, 1, 0), 15, 0.5, 0.5, 0.5, 0.1);
        
        target.getWorld().playSound(target.getLocation(), Sound.ENTITY_GHAST_SCREAM, 0.5f, 2.0f);
        
        // Any level other than 1 uses the stronger wording.
        String blindLevel = level == 1 ? "blinded" : "completely disoriented";
        attacker.sendMessage("§8⚫ §7Target has been §8" + blindLevel + "§7!");
    }
    
    @Override
    public void onDamageReceived(Player player, EntityDamageEvent event, int level) {
    }
    
    @Override
    public void onProjectileHit(ProjectileHitEvent event, Player shooter, int level) {
    }
    
    @Override
    public boolean isEnabled() {
        return CustomEnchants.getInstance().getConfigManager().getBoolean("enchantments.blinding.enabled", true);
    }
}
