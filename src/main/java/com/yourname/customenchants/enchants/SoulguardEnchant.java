/*
 * Gives a player a temporary shield of absorption, resistance and regeneration when they take
 * damage while low on health. Its strength comes from the soulguard levels summed over all worn
 * armor. onDamageReceived checks the enabled flag, any existing shield, a per-player cooldown and
 * a health ratio, then activateSoulguard applies the potion effects and starts a repeating
 * particle task. The two UUID maps are the shared state: activeShields holds one running task per
 * player and blocks re-activation until that task's own cleanup removes it, while shieldCooldowns
 * records activation times.
 */
package com.yourname.customenchants.enchants;

import com.yourname.customenchants.CustomEnchants;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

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
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class SoulguardEnchant extends CustomEnchant {
    
    // Helmet, Chestplate, Leggings, Boots
    private static final List<Material> ARMOR_TYPES = Arrays.asList(
        Material.LEATHER_HELMET, Material.CHAINMAIL_HELMET, Material.IRON_HELMET, 
        Material.DIAMOND_HELMET, Material.GOLDEN_HELMET, Material.NETHERITE_HELMET,
        Material.TURTLE_HELMET, Material.LEATHER_CHESTPLATE, Material.CHAINMAIL_CHESTPLATE,
        Material.IRON_CHESTPLATE, Material.DIAMOND_CHESTPLATE, Material.GOLDEN_CHESTPLATE,
        Material.NETHERITE_CHESTPLATE, Material.ELYTRA, Material.LEATHER_LEGGINGS,
        Material.CHAINMAIL_LEGGINGS, Material.IRON_LEGGINGS, Material.DIAMOND_LEGGINGS,
        Material.GOLDEN_LEGGINGS, Material.NETHERITE_LEGGINGS, Material.LEATHER_BOOTS,
        Material.CHAINMAIL_BOOTS, Material.IRON_BOOTS, Material.DIAMOND_BOOTS,
        Material.GOLDEN_BOOTS, Material.NETHERITE_BOOTS
    );
    
    /**
     * Activation time in milliseconds per player, written once a shield starts, so the cooldown
     * runs from activation rather than from expiry.
     */
    private final Map<UUID, Long> shieldCooldowns = new HashMap<>();
    /**
     * Running shield task per player; an entry means a shield is up, and further damage is ignored
     * until the task removes its own entry.
     */
    private final Map<UUID, BukkitRunnable> activeShields = new HashMap<>();
    
    @Override
    public String getKey() {
        return "soulguard";
    }
    
    @Override
    public String getDisplayName() {
        return "Soulguard";
    }
    
    @Override
    public String getDescription() {
        return "Grants a protective shield when health drops below a threshold";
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
        // No right-click effect for passive enchant
    }
    
    @Override
    public void onBlockBreak(BlockBreakEvent event, Player player, int level) {
        // No block break effect
    }
    
    @Override
    public void onAttack(Player attacker, LivingEntity target, int level, ItemStack weapon) {
        // No attack effect for passive enchant
    }
    
    @Override
    public void onDamageReceived(Player player, EntityDamageEvent event, int level) {
        if (!isEnabled()) return;
        
        // Calculate total level from all worn soulguard armor
        int totalLevel = getTotalArmorEnchantLevel(player);
        // Levels are summed across pieces and not capped here, so four pieces at level 3 give 12;
        // only the health threshold applies the cap of getMaxLevel.
        if (totalLevel <= 0) return;
        
        UUID playerId = player.getUniqueId();
        
        // Check if already has an active shield
        if (activeShields.containsKey(playerId)) return;
        
        // Check cooldown
        long cooldownTime = CustomEnchants.getInstance().getConfigManager()
                .getInt("enchantments.soulguard.cooldown-per-level", 30000) / totalLevel;
        
        // The cooldown above is the configured value divided by the uncapped total using integer
        // division: 30000 / 3 gives 10000 ms, and 30000 / 12 gives 2500 ms. The total is at least
        // 1 by this point, so the division is never by zero.
        long currentTime = System.currentTimeMillis();
        // A player with no entry has not activated since the last cleanup and skips the cooldown
        // check.
        if (shieldCooldowns.containsKey(playerId)) {
            long lastUse = shieldCooldowns.get(playerId);
            if (currentTime - lastUse < cooldownTime) {
                return; // Still on cooldown
            }
        }
        
        // Check health threshold (levels count up to the maximum level: 90% of health at the defaults)
        double healthThreshold = CustomEnchants.getInstance().getConfigManager()
                .getDouble("enchantments.soulguard.health-threshold-per-level", 0.3) * Math.min(totalLevel, getMaxLevel());
        
        // Threshold example at the defaults: a total of 2 gives 0.3 * 2 = 0.6, so a player at 8 of
        // 20 health (0.4) triggers the shield while one at 14 of 20 (0.7) does not; a total of 3
        // or more caps the threshold at 0.9.
        double maxHealth = player.getMaxHealth();
        double currentHealth = player.getHealth();
        double healthPercentage = currentHealth / maxHealth;
        
        // Health is the value read when this handler runs, and a ratio exactly equal to the
        // threshold still activates.
        if (healthPercentage > healthThreshold) {
            return; // Health still above threshold
        }
        
        // Activate soulguard shield
        activateSoulguard(player, totalLevel);
        shieldCooldowns.put(playerId, currentTime);
    }
    
    /**
     * Applies the effects and visuals, then registers and starts the per-player shield task;
     * totalLevel is the uncapped sum from onDamageReceived and is always positive when called from
     * there.
     */
    private void activateSoulguard(Player player, int totalLevel) {
        UUID playerId = player.getUniqueId();
        
        // Shield duration scales with enchant level
        int shieldDuration = CustomEnchants.getInstance().getConfigManager()
                .getInt("enchantments.soulguard.shield-duration-per-level", 100) * totalLevel;
        
        // Absorption amount (health points) scales with level; each absorption amplifier step is 4 points
        int absorptionAmount = CustomEnchants.getInstance().getConfigManager()
                .getInt("enchantments.soulguard.absorption-per-level", 4) * totalLevel;
        
        // Resistance level (higher enchant = better resistance)
        int resistanceLevel = Math.min(totalLevel, 3); // Max resistance III
        
        // Apply protective effects
        player.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, shieldDuration, Math.max(absorptionAmount / 4, 1) - 1));
        player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, shieldDuration, resistanceLevel - 1));
        // Regeneration lasts half the shield duration at amplifier 1, for example 150 ticks for a
        // 300-tick shield.
        player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, shieldDuration / 2, 1));
        
        // Initial activation effects
        player.getWorld().spawnParticle(Particle.SOUL,
            player.getLocation().add(0, 1, 0), 30, 1.0, 1.5, 1.0, 0.1);
        
        player.getWorld().spawnParticle(Particle.ENCHANTED_HIT,
            player.getLocation().add(0, 1, 0), 20, 0.8, 1.0, 0.8, 0.2);
        
        player.getWorld().playSound(player.getLocation(), Sound.BLOCK_BEACON_ACTIVATE, 1.0f, 1.2f);
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_GUARDIAN_AMBIENT, 0.8f, 1.5f);
        
        player.sendMessage("§d✦ §7Soulguard activated! You are protected by ancient magic!");
        
        // Create shield animation task
        BukkitRunnable shieldTask = new BukkitRunnable() {
            // Counts down in game ticks from the same duration as the potion effects; the task
            // runs every 2 ticks and subtracts 2 per run, so the visuals end at about the time the
            // effects do.
            int ticksLeft = shieldDuration;
            // Orbit angle in radians, advanced by π/16 per run, so a full circle takes 32 runs or
            // 64 ticks.
            double angle = 0;
            
            @Override
            public void run() {
                // Ends the shield early if the player goes offline or dies. The cleanup called
                // here is the runnable's own method, not the class-level one, so only this
                // player's entry is removed.
                if (ticksLeft <= 0 || !player.isOnline() || player.isDead()) {
                    cleanup();
                    return;
                }
                
                // Create orbiting soul particles
                for (int i = 0; i < 6; i++) {
                    // Six particles spaced π/3 apart form a ring; as angle grows, the radius
                    // swings between 1.2 and 1.8 blocks and the height between 0.8 and 1.2 above
                    // the feet.
                    double particleAngle = angle + (i * Math.PI / 3); // 60 degrees apart
                    double radius = 1.5 + Math.sin(angle * 2) * 0.3; // Pulsing radius
                    
                    double x = Math.cos(particleAngle) * radius;
                    double z = Math.sin(particleAngle) * radius;
                    double y = 1 + Math.sin(angle * 3) * 0.2; // Vertical movement
                    
                    player.getWorld().spawnParticle(Particle.SOUL,
                        player.getLocation().add(x, y, z), 1, 0, 0, 0, 0);
                }
                
                // Create inner shield sphere
                if (ticksLeft % 10 == 0) {
                    // ticksLeft starts at the duration and drops by 2, so with an even duration it
                    // lands on a multiple of 10 every fifth run, once per 10 ticks; an odd
                    // configured duration never does.
                    player.getWorld().spawnParticle(Particle.WITCH,
                        player.getLocation().add(0, 1, 0), 8, 1.2, 1.0, 1.2, 0.02);
                }
                
                // Warning effects when shield is about to expire
                if (ticksLeft < shieldDuration * 0.3 && ticksLeft % 20 == 0) {
                    // The warning fires only in the last 30% and on multiples of 20: for a
                    // 300-tick shield that is at 80, 60, 40 and 20 ticks left, because 0 is caught
                    // by the expiry check first.
                    player.getWorld().spawnParticle(Particle.SOUL_FIRE_FLAME,
                        player.getLocation().add(0, 1, 0), 5, 0.5, 0.5, 0.5, 0.05);
                    
                    player.getWorld().playSound(player.getLocation(), 
                        Sound.BLOCK_SOUL_SAND_BREAK, 0.3f, 1.5f);
                }
                
                angle += Math.PI / 16; // 11.25 degrees per run
                ticksLeft -= 2;
            }
            
            private void cleanup() {
                // Removing the entry lets the next qualifying hit start a new shield, still
                // subject to the cooldown.
                activeShields.remove(playerId);
                cancel();
                
                // Shield expiration effect
                if (player.isOnline()) {
                    // The online check matters because this path also runs after the player has
                    // logged off.
                    player.sendMessage("§7The Soulguard shield fades away...");
                    player.getWorld().spawnParticle(Particle.SOUL,
                        player.getLocation().add(0, 1, 0), 15, 1.0, 1.0, 1.0, 0.2);
                    
                    player.getWorld().playSound(player.getLocation(), 
                        Sound.BLOCK_SOUL_SAND_BREAK, 0.5f, 0.8f);
                }
            }
        };
        
        activeShields.put(playerId, shieldTask);
        // The period of 2 ticks matches the decrement of 2 in run; changing one without the other
        // makes the visuals last a different time than the effects.
        shieldTask.runTaskTimer(CustomEnchants.getInstance(), 0L, 2L);
    }
    
    @Override
    public void onProjectileHit(ProjectileHitEvent event, Player shooter, int level) {
        // No projectile effect
    }
    
    // Helper method to get total level from all soulguard enchanted armor
    private int getTotalArmorEnchantLevel(Player player) {
        // Sums this enchant's level over every armor slot whose item is in ARMOR_TYPES; empty
        // slots can come back as null and are skipped.
        PlayerInventory inventory = player.getInventory();
        int totalLevel = 0;
        
        // Check armor slots
        for (ItemStack armor : inventory.getArmorContents()) {
            if (armor != null && isValidArmorType(armor.getType())) {
                int enchantLevel = getEnchantLevelFromItem(armor);
                totalLevel += enchantLevel;
            }
        }
        
        return totalLevel;
    }
    
    // Method to check if material can have soulguard enchant
    private boolean isValidArmorType(Material material) {
        return ARMOR_TYPES.contains(material);
    }
    
    // Soulguard level stored on the item
    private int getEnchantLevelFromItem(ItemStack item) {
        // Delegates to the plugin's enchantment manager, looked up under getKey().
        return CustomEnchants.getInstance().getEnchantmentManager().getEnchantmentLevel(item, getKey());
    }
    
    public List<Material> getValidArmorTypes() {
        // Returns the shared static list itself, not a copy.
        return ARMOR_TYPES;
    }
    
    public boolean canApplyTo(Material material) {
        return isValidArmorType(material);
    }
    
    @Override
    public boolean isEnabled() {
        return CustomEnchants.getInstance().getConfigManager()
                .getBoolean("enchantments.soulguard.enabled", true);
    }
    
    // Cleanup method
    public void cleanup() {
        // Cancels every running shield without calling each task's own cleanup, so no fade message
        // or effects are sent. Both maps are then emptied, which also resets every cooldown.
        for (BukkitRunnable task : activeShields.values()) {
            task.cancel();
        }
        activeShields.clear();
        shieldCooldowns.clear();
    }
}
