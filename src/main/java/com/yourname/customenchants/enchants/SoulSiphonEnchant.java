/*
 * Adds bonus damage on melee hits that grows with how much of the target's health is already gone.
 * onAttack computes the missing fraction of maximum health and scales the configured per-level
 * bonus by that fraction and by the level. It then applies the result as a separate hit credited
 * to the attacker and reports it. All other hooks are empty.
 */
package com.yourname.customenchants.enchants;

import com.yourname.customenchants.CustomEnchants;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class SoulSiphonEnchant extends CustomEnchant {

    @Override
    public String getKey() {
        return "soul_siphon";
    }

    @Override
    public String getDisplayName() {
        return "Soul Siphon";
    }

    @Override
    public String getDescription() {
        return "Deals extra damage based on target's missing health";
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
    public void onRightClick(PlayerInteractEvent event, Player player, int level) {}

    @Override
    public void onBlockBreak(BlockBreakEvent event, Player player, int level) {}

    @Override
    public void onAttack(Player attacker, LivingEntity target, int level, ItemStack weapon) {
        if (!isEnabled()) return;

        double currentHealth = target.getHealth();
        double maxHealth = target.getMaxHealth();
        // Ranges from 0 at full health toward 1 near death. For example, 5 of 20 health gives
        // 0.75.
        double missingHealthPercent = (maxHealth - currentHealth) / maxHealth;

        double bonusDamagePerLevel = CustomEnchants.getInstance().getConfigManager()
                .getDouble("enchantments.soul_siphon.bonus-damage-per-level", 2.0);
        // With the default 2.0 at level 3 and 0.75 missing, the bonus is 2.0 * 3 * 0.75 = 4.5.
        double bonusDamage = bonusDamagePerLevel * level * missingHealthPercent;

        // A target at full health gives 0 and takes no bonus hit or message.
        if (bonusDamage > 0) {
            // Passing the attacker as the source credits them with the bonus damage.
            target.damage(bonusDamage, attacker);
            attacker.sendMessage("§5⚡ §7Soul Siphon dealt §5" +
                    String.format("%.1f", bonusDamage) + " §7bonus damage!");
        }
    }

    @Override
    public void onDamageReceived(Player player, EntityDamageEvent event, int level) {}

    @Override
    public void onProjectileHit(ProjectileHitEvent event, Player shooter, int level) {}

    @Override
    public boolean isEnabled() {
        return CustomEnchants.getInstance().getConfigManager()
                .getBoolean("enchantments.soul_siphon.enabled", true);
    }
}
