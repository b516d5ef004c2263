/*
 * Gives each hit a level-scaled chance to strike lightning at the target, spawn spark particles
 * above it and play thunder to the attacker; the other hooks do nothing.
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

public class LightningStrikeEnchant extends CustomEnchant {

    @Override
    public String getKey() {
        return "lightning_strike";
    }

    @Override
    public String getDisplayName() {
        return "Lightning Strike";
    }

    @Override
    public String getDescription() {
        return "Chance to call down lightning on your enemies";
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
        // Not applicable
    }

    @Override
    public void onBlockBreak(BlockBreakEvent event, Player player, int level) {
        // Not applicable
    }

    @Override
    public void onAttack(Player attacker, LivingEntity target, int level, ItemStack weapon) {
        if (!isEnabled()) return;

        // The chance grows linearly with level; with the default base of 0.05, level 1 gives 5%
        // and level 3 gives 15%, and a configured base of 0.34 or more makes level 3 succeed on
        // every hit.
        double chance = CustomEnchants.getInstance().getConfigManager().getDouble("enchantments.lightning_strike.base-chance", 0.05) * level;

        // Math.random returns a value in [0, 1), so a chance of 0 never triggers and a chance of 1
        // or more always does; getLocation returns a copy, so the add for the particles does not
        // move the target.
        if (Math.random() < chance) {
            // Strike lightning at target location
            target.getWorld().strikeLightning(target.getLocation());

            // Add visual effects
            target.getWorld().spawnParticle(Particle.ELECTRIC_SPARK,
                    target.getLocation().add(0, 2, 0),
                    20, 1.0, 1.0, 1.0, 0.3);

            // Sent through attacker.playSound, so only the attacker hears this thunder sound.
            attacker.playSound(attacker.getLocation(), Sound.ENTITY_LIGHTNING_BOLT_THUNDER, 0.7f, 1.2f);
            attacker.sendMessage("§e⚡ §7Lightning strikes your enemy!");
        }
    }

    @Override
    public void onDamageReceived(Player player, EntityDamageEvent event, int level) {
        // Not applicable
    }

    @Override
    public void onProjectileHit(ProjectileHitEvent event, Player shooter, int level) {
        // Not applicable
    }

    @Override
    public boolean isEnabled() {
        return CustomEnchants.getInstance().getConfigManager().getBoolean("enchantments.lightning_strike.enabled", true);
    }
}
