/*
 * On a melee hit, sets off an explosion at the target and then deals extra damage, both scaled
 * linearly by level from config values. The other hooks do nothing, and isEnabled is rechecked
 * from config on every hit.
 */
package com.yourname.customenchants.enchants;

import com.yourname.customenchants.CustomEnchants;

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

public class ExplodeEnchant extends CustomEnchant {

    @Override
    public String getKey() {
        return "explode";
    }

    @Override
    public String getDisplayName() {
        return "Explode";
    }

    @Override
    public String getDescription() {
        return "Creates a small explosion on hit";
    }

    @Override
    public EnchantRarity getRarity() {
        return EnchantRarity.RARE;
    }

    @Override
    public int getMaxLevel() {
        return 5;
    }

    @Override
    public void onRightClick(PlayerInteractEvent event, Player player, int level) {
        // Explode enchant activates on hit
    }

    @Override
    public void onBlockBreak(BlockBreakEvent event, Player player, int level) {
        // Explode enchant activates on hit
    }

    @Override
    public void onAttack(Player attacker, LivingEntity target, int level, ItemStack weapon) {
        if (!isEnabled()) return;

        Location targetLoc = target.getLocation();

        // Create explosion at reduced power (no block damage by default)
        float explosionPower = (float) CustomEnchants.getInstance().getConfigManager()
                .getDouble("enchantments.explode.power-per-level", 0.5) * level;

        // Power is the per-level value times the level, so with the 0.5 default, level 5 gives
        // 2.5. The third argument keeps fire off, and block breaking follows the break-blocks
        // setting, whose given default is false.
        targetLoc.getWorld().createExplosion(targetLoc, explosionPower, false,
                CustomEnchants.getInstance().getConfigManager().getBoolean("enchantments.explode.break-blocks", false));

        // Visual effects
        targetLoc.getWorld().spawnParticle(Particle.EXPLOSION, targetLoc, 1);
        targetLoc.getWorld().playSound(targetLoc, Sound.ENTITY_GENERIC_EXPLODE, 1.0f, 1.0f);

        // Bonus damage based on enchant level
        double bonusDamage = CustomEnchants.getInstance().getConfigManager()
                .getDouble("enchantments.explode.bonus-damage-per-level", 1.0) * level;
        // The default bonus is 1.0 per level, so level 3 adds 3.0 damage; a config value of zero
        // or less skips the extra hit.
        if (bonusDamage > 0) {
            // Passing the attacker as the source credits this damage to that player.
            target.damage(bonusDamage, attacker);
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
        return CustomEnchants.getInstance().getConfigManager().getBoolean("enchantments.explode.enabled", true);
    }
}
