/*
 * Defines the Berserker enchantment, a RARE enchant with max level 3 whose only active hook is
 * damage taken. When the player's health fraction is at or below a configured threshold, it grants
 * Strength and Speed and shows particles and a chat message. The other hooks do nothing, and both
 * the enabled flag and the threshold are read from config on every call.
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
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class BerserkerEnchant extends CustomEnchant {
    
    @Override
    public String getKey() {
        return "berserker";
    }
    
    @Override
    public String getDisplayName() {
        return "Berserker";
    }
    
    @Override
    public String getDescription() {
        return "Gain strength when your health is low";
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

    }
    
    @Override
    public void onAttack(Player attacker, LivingEntity target, int level, ItemStack weapon) {
  
    }
    
    @Override
    public void onDamageReceived(Player player, EntityDamageEvent event, int level) {
        if (!isEnabled()) return;
        
        // The fraction of max health; for example, 6 of 20 gives 0.3.
        double healthPercent = player.getHealth() / player.getMaxHealth();
        
        // Defaults to 0.3 when the key is missing. It is read on each hit, so a config reload
        // takes effect immediately.
        double threshold = CustomEnchants.getInstance().getConfigManager()
            .getDouble("enchantments.berserker.health-threshold", 0.3);
        
        // The comparison is inclusive, so being exactly at the threshold triggers. Every
        // qualifying hit reapplies the effects and sends the message again.
        if (healthPercent <= threshold) {
            int strengthLevel = level - 1;
            
            // 200 ticks is 10 seconds at 20 ticks per second.
            int duration = 200;
            
            PotionEffect strength = new PotionEffect(PotionEffectType.STRENGTH, duration, strengthLevel, false, true);
            // Speed always uses amplifier 0 (Speed I), whatever the enchant level.
            PotionEffect speed = new PotionEffect(PotionEffectType.SPEED, duration, 0, false, true);
            
            player.addPotionEffect(strength);
            player.addPotionEffect(speed);
            
            player.getWorld().spawnParticle(Particle.ANGRY_VILLAGER, 
                player.getLocation().add(0, 1, 0), 15, 0.5, 0.5, 0.5, 0.1);

            player.sendMessage("§c⚔ §7Berserker rage activated!");
        }
    }
    
    @Override
    public void onProjectileHit(ProjectileHitEvent event, Player shooter, int level) {
    }
    
    @Override
    public void onBlockBreak(BlockBreakEvent event, Player player, int level) {
    }
    
    @Override
    public boolean isEnabled() {
        return CustomEnchants.getInstance().getConfigManager().getBoolean("enchantments.berserker.enabled", true);
    }
}
