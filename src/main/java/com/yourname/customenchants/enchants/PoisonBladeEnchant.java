/*
 * Poisons a melee target on hit, with both duration and strength growing with enchant level.
 * onAttack reads two tick values from the plugin config, builds one POISON effect and applies it,
 * then shows particles above the target and tells the attacker. The effect is applied on every
 * enabled hit with no chance roll. All other hooks are empty.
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

public class PoisonBladeEnchant extends CustomEnchant {

    @Override
    public String getKey() {
        return "poison_blade";
    }

    @Override
    public String getDisplayName() {
        return "Poison Blade";
    }

    @Override
    public String getDescription() {
        return "Poisons your target on hit";
    }

    @Override
    public EnchantRarity getRarity() {
        return EnchantRarity.COMMON;
    }

    @Override
    public int getMaxLevel() {
        return 4;
    }

    @Override
    public void onRightClick(PlayerInteractEvent event, Player player, int level) {}

    @Override
    public void onBlockBreak(BlockBreakEvent event, Player player, int level) {}

    @Override
    public void onAttack(Player attacker, LivingEntity target, int level, ItemStack weapon) {
        if (!isEnabled()) return;

        int baseDuration = CustomEnchants.getInstance().getConfigManager()
                .getInt("enchantments.poison_blade.base-duration-ticks", 60);
        int durationPerLevel = CustomEnchants.getInstance().getConfigManager()
                .getInt("enchantments.poison_blade.duration-per-level-ticks", 20);

        // With the defaults 60 and 20, level 2 gives 60 + 40 = 100 ticks of poison.
        int totalDuration = baseDuration + (durationPerLevel * level);
        // The floor at 0 keeps a level of 0 or below from producing a negative amplifier. Level 4,
        // the maximum, gives amplifier 3.
        int amplifier = Math.max(0, level - 1); // level 1 -> poison I

        // The two flags mark the effect as not ambient and with its particles shown.
        PotionEffect poisonEffect = new PotionEffect(PotionEffectType.POISON, totalDuration, amplifier, false, true);
        target.addPotionEffect(poisonEffect);

        // Ten particles are spread up to half a block each way around a point one block above the
        // target's feet.
        target.getWorld().spawnParticle(
                Particle.HAPPY_VILLAGER,
                target.getLocation().add(0, 1, 0),
                10, 0.5, 0.5, 0.5, 0.1
        );

        attacker.sendMessage("§2☠ §7Target has been §2poisoned§7!");
    }

    @Override
    public void onDamageReceived(Player player, EntityDamageEvent event, int level) {}

    @Override
    public void onProjectileHit(ProjectileHitEvent event, Player shooter, int level) {}

    @Override
    public boolean isEnabled() {
        return CustomEnchants.getInstance().getConfigManager()
                .getBoolean("enchantments.poison_blade.enabled", true);
    }
}
