/*
 * Damages living entities around a player each time that player takes damage. Range and damage
 * grow with the thorns_aura levels summed over worn armor. onDamageReceived checks the enabled
 * flag and totals the levels through getTotalArmorEnchantLevel. It then scans every living entity
 * in the player's world, damages those within the radius, and shows effects and a count message
 * only when at least one was hit. No state is kept between calls.
 */
package com.yourname.customenchants.enchants;

import com.yourname.customenchants.CustomEnchants;

import java.util.Arrays;
import java.util.List;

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

public class ThornsAuraEnchant extends CustomEnchant {
    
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

    @Override
    public String getKey() {
        return "thorns_aura";
    }

    @Override
    public String getDisplayName() {
        return "Thorns Aura";
    }

    @Override
    public String getDescription() {
        return "Damage all nearby enemies when you take damage";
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
        // No right-click effect for passive enchant
    }

    @Override
    public void onBlockBreak(BlockBreakEvent event, Player player, int level) {
        // No block break effect
    }

    @Override
    public void onAttack(Player attacker, LivingEntity target, int level, ItemStack weapon) {
        // No attack effect
    }

    @Override
    public void onDamageReceived(Player player, EntityDamageEvent event, int level) {
        if (!isEnabled()) return;
        
        // Calculate total level from all worn thorns_aura armor
        int totalLevel = getTotalArmorEnchantLevel(player);
        // Levels are not capped at getMaxLevel, so the sum over four pieces can reach 12.
        if (totalLevel <= 0) return;
        
        // Calculate radius based on enchant level
        double radius = 3.0 + (totalLevel * 0.5);
        
        // Calculate damage based on level
        double damage = 1.0 + (totalLevel * 0.5);
        
        // Find and damage nearby entities
        int entitiesDamaged = 0;
        // Worked numbers: a total of 2 gives radius 3 + 1 = 4 blocks and 1 + 1 = 2 damage, while a
        // total of 12 gives radius 9 and damage 7. The loop walks every living entity in the
        // world, not just nearby ones, and any living entity other than the wearer is hit, with no
        // check for hostility.
        for (LivingEntity entity : player.getWorld().getLivingEntities()) {
            if (entity == player) continue; // Don't damage self
            // Distance is measured between the entities' base locations; both are in the same
            // world because the list comes from the player's world.
            if (entity.getLocation().distance(player.getLocation()) > radius) continue;
            if (entity.isDead()) continue;
            
            // Don't damage other players in PvP disabled worlds
            if (entity instanceof Player && !player.getWorld().getPVP()) continue;
            
            // Damage the entity
            entity.damage(damage);
            // Counted only after damage is applied, so players skipped by the PvP rule are left
            // out of the message count.
            entitiesDamaged++;
            
            // Visual effect on damaged entity
            entity.getWorld().spawnParticle(Particle.CRIT,
                entity.getLocation().add(0, 1, 0), 8, 0.5, 0.5, 0.5, 0.1);
            
            entity.getWorld().spawnParticle(Particle.DAMAGE_INDICATOR,
                entity.getLocation().add(0, 1.5, 0), 3, 0.3, 0.3, 0.3, 0.1);
        }
        
        // Visual effects around player
        if (entitiesDamaged > 0) {
            // Particle spread scales with the radius, so a larger aura shows a wider burst around
            // the player.
            player.getWorld().spawnParticle(Particle.ENCHANTED_HIT,
                player.getLocation().add(0, 1, 0), 25, radius / 2, 1, radius / 2, 0.1);
            
            player.getWorld().spawnParticle(Particle.WITCH,
                player.getLocation().add(0, 1, 0), 15, radius / 3, 0.5, radius / 3, 0.05);
            
            // Played through the player rather than the world, so only the wearer hears it.
            player.playSound(player.getLocation(), Sound.ENCHANT_THORNS_HIT, 1.0f, 0.8f);
            
            // Send message about thorns activation
            player.sendMessage("§6⚡ §7Thorns aura activated! §c" + entitiesDamaged + " §7enemies damaged!");
        }
    }

    @Override
    public void onProjectileHit(ProjectileHitEvent event, Player shooter, int level) {
        // No projectile effect
    }
    
    // Helper method to get total level from all thorns_aura enchanted armor
    private int getTotalArmorEnchantLevel(Player player) {
        // Sums the level over every armor slot holding an item in ARMOR_TYPES; null slots are
        // skipped.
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
    
    // Method to check if material can have thorns_aura enchant
    private boolean isValidArmorType(Material material) {
        return ARMOR_TYPES.contains(material);
    }
    
    // Thorns aura level stored on the item
    private int getEnchantLevelFromItem(ItemStack item) {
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
        // Passes true as the default for a missing key.
        return CustomEnchants.getInstance().getConfigManager()
                .getBoolean("enchantments.thorns_aura.enabled", true);
    }
}
