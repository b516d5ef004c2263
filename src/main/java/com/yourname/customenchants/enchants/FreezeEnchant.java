/*
 * On a melee hit, applies slowness to the target, adding mining fatigue from level 2 and weakness
 * from level 3. Durations are derived from config values and the level. It then shows snow and
 * cloud particles, plays a glass sound and tells the attacker how strongly the target was
 * affected. isEnabled is read from config on every hit, and the other hooks are empty.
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

public class FreezeEnchant extends CustomEnchant {

    @Override
    public String getKey() {
        return "freeze";
    }

    @Override
    public String getDisplayName() {
        return "Freeze";
    }

    @Override
    public String getDescription() {
        return "Slows and freezes your target";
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
        // Freeze enchant activates on hit
    }

    @Override
    public void onBlockBreak(BlockBreakEvent event, Player player, int level) {
        // Freeze enchant activates on hit
    }

    @Override
    public void onAttack(Player attacker, LivingEntity target, int level, ItemStack weapon) {
        if (!isEnabled()) return;

        // Configurable duration and slowness strength
        int baseDuration = CustomEnchants.getInstance().getConfigManager()
                .getInt("enchantments.freeze.base-duration-ticks", 40);
        int durationPerLevel = CustomEnchants.getInstance().getConfigManager()
                .getInt("enchantments.freeze.duration-per-level-ticks", 20);

        // With the defaults of 40 base ticks and 20 per level, level 1 lasts 60 ticks and level 3
        // lasts 100 ticks.
        int totalDuration = baseDuration + (durationPerLevel * level);
        // Potion amplifiers are zero-based, so level 1 gives amplifier 2, which is Slowness III,
        // and level 3 or higher stays at 4.
        int slownessAmplifier = Math.min(level + 1, 4); // Cap amplifier at 4

        // Apply slowness effect
        PotionEffect slownessEffect = new PotionEffect(PotionEffectType.SLOWNESS,
                totalDuration, slownessAmplifier, false, true);
        // The two booleans make the effect non-ambient with visible particles.
        target.addPotionEffect(slownessEffect);

        // At higher levels, also add mining fatigue (freezing makes it hard to move/attack)
        if (level >= 2) {
            // Fatigue lasts half as long, at amplifier level - 1; with the defaults, level 2 gets
            // 80 / 2 = 40 ticks at amplifier 1.
            PotionEffect fatigueEffect = new PotionEffect(PotionEffectType.MINING_FATIGUE,
                    totalDuration / 2, level - 1, false, true);
            target.addPotionEffect(fatigueEffect);
        }

        // At level 3, also add weakness
        if (level >= 3) {
            // Integer division truncates, so at level 3 with the defaults, 100 / 3 gives 33 ticks
            // of weakness at amplifier 0.
            PotionEffect weaknessEffect = new PotionEffect(PotionEffectType.WEAKNESS,
                    totalDuration / 3, 0, false, true);
            target.addPotionEffect(weaknessEffect);
        }

        // Visual effects
        target.getWorld().spawnParticle(Particle.SNOWFLAKE, target.getLocation().add(0, 1, 0),
                15, 0.5, 1.0, 0.5, 0.1);
        target.getWorld().spawnParticle(Particle.CLOUD, target.getLocation().add(0, 0.5, 0),
                8, 0.3, 0.3, 0.3, 0.05);

        // Sound effect
        target.getWorld().playSound(target.getLocation(), Sound.BLOCK_GLASS_BREAK, 0.7f, 1.5f);

        // Level 1 reads "slowed" and level 2 reads "frozen"; any other level, including 3 and
        // above, reads "completely frozen".
        String freezeLevel = level == 1 ? "slowed" : level == 2 ? "frozen" : "completely frozen";
        attacker.sendMessage("§b❄ §7Target has been §b" + freezeLevel + "§7!");
    }

    @Override
    public void onDamageReceived(Player player, EntityDamageEvent event, int level) {
    }

    @Override
    public void onProjectileHit(ProjectileHitEvent event, Player shooter, int level) {
    }

    @Override
    public boolean isEnabled() {
        return CustomEnchants.getInstance().getConfigManager().getBoolean("enchantments.freeze.enabled", true);
    }
}
