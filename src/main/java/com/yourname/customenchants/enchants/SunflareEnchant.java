package com.yourname.customenchants.enchants;

import com.yourname.customenchants.CustomEnchants;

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
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Weapon enchant that uses the level of the item passed to onAttack. On a successful roll it
 * blinds and weakens every living entity near the target.
 */
public class SunflareEnchant extends CustomEnchant {
    
    private final Random random = new Random();
    
    @Override
    public String getKey() {
        return "sunflare";
    }
    
    @Override
    public String getDisplayName() {
        return "Sunflare";
    }
    
    @Override
    public String getDescription() {
        return "Emits a blinding flash on critical hits, causing nearby enemies to miss their attacks";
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
        // No right-click effect for weapon enchant
    }
    
    @Override
    public void onBlockBreak(BlockBreakEvent event, Player player, int level) {
        // No block break effect
    }
    
    @Override
    public void onAttack(Player attacker, LivingEntity target, int level, ItemStack weapon) {
        if (!isEnabled()) return;
        
        // Check for critical hit (random chance based on level)
        double critChance = CustomEnchants.getInstance().getConfigManager()
                .getDouble("enchantments.sunflare.crit-chance-per-level", 0.15) * level;
        
        // The chance is 0.15 per level, so 0.45 at level 3. A configured chance of 1 or more
        // always fires.
        if (random.nextDouble() > critChance) {
            return; // No critical hit
        }
        
        // Location.add changes a Location in place. The flash call below raises targetLoc one
        // block, so every particle and sound after it uses the raised point. The radius checks run
        // before that and use the original point.
        Location targetLoc = target.getLocation();
        double radius = CustomEnchants.getInstance().getConfigManager()
                .getDouble("enchantments.sunflare.radius", 5.0);
        
        // Ticks: 60 per level, so 120 ticks (6 s) at level 2. Weakness is 40 per level.
        int blindnessDuration = CustomEnchants.getInstance().getConfigManager()
                .getInt("enchantments.sunflare.blindness-duration-per-level", 60) * level;
        
        int weaknessDuration = CustomEnchants.getInstance().getConfigManager()
                .getInt("enchantments.sunflare.weakness-duration-per-level", 40) * level;
        
        // Find all entities in radius (excluding the attacker)
        int entitiesBlinded = 0;
        // Scans every living entity in the world, so cost grows with its population. The hit
        // target is within the radius and is affected too.
        for (LivingEntity entity : targetLoc.getWorld().getLivingEntities()) {
            // Players are skipped only when world PvP is off. With PvP on, every player in range
            // except the attacker is affected.
            if (entity == attacker) continue;
            // An entity exactly at the radius is still included.
            if (entity.getLocation().distance(targetLoc) > radius) continue;
            if (entity.isDead()) continue;
            
            // Don't affect other players in PvP disabled worlds
            if (entity instanceof Player && !targetLoc.getWorld().getPVP()) continue;
            
            // Apply effects
            entity.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, blindnessDuration, 0));
            entity.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, weaknessDuration, 0));
            
            entitiesBlinded++;
            
            // Visual effect on each blinded entity
            entity.getWorld().spawnParticle(Particle.FLASH,
                entity.getLocation().add(0, 1, 0), 3, 0.5, 0.5, 0.5, 0.1);
        }
        
        // Epic multi-layered particle effects
        // Central flash explosion
        targetLoc.getWorld().spawnParticle(Particle.FLASH,
            targetLoc.add(0, 1, 0), 15, radius / 2, 1, radius / 2, 0.1);
        
        // Expanding ring effect
        targetLoc.getWorld().spawnParticle(Particle.END_ROD,
            targetLoc, 20, radius / 3, 0.5, radius / 3, 0.2);
        
        // Flame burst
        targetLoc.getWorld().spawnParticle(Particle.FLAME,
            targetLoc, 12, radius / 4, 0.3, radius / 4, 0.05);
        
        // Sound effects
        targetLoc.getWorld().playSound(targetLoc, Sound.ENTITY_LIGHTNING_BOLT_THUNDER, 0.5f, 1.5f);
        targetLoc.getWorld().playSound(targetLoc, Sound.BLOCK_BEACON_ACTIVATE, 1.0f, 1.2f);
        
        // Message to attacker about successful critical hit
        if (entitiesBlinded > 0) {
            // The flash effects always play on a successful roll. This message only appears if
            // something was affected.
            attacker.sendMessage("§6☀ §7Sunflare activated! §e" + entitiesBlinded + " §7enemies blinded!");
        }
    }
    
    @Override
    public void onDamageReceived(Player player, EntityDamageEvent event, int level) {
        // No damage received effect
    }
    
    @Override
    public void onProjectileHit(ProjectileHitEvent event, Player shooter, int level) {
        // No projectile effect
    }
    
    @Override
    public boolean isEnabled() {
        return CustomEnchants.getInstance().getConfigManager()
                .getBoolean("enchantments.sunflare.enabled", true);
    }
}
