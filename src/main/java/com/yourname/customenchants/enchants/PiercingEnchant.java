/*
 * Adds extra damage on melee hits, scaled by the target's armor and the enchant level, as a
 * separate hit after the one recorded on the target. onAttack reads the target's last damage cause
 * to get the base hit, reads the per-level ignore fraction from the plugin config, and applies the
 * derived amount through target.damage. The other event hooks do nothing. Every config lookup goes
 * through the plugin singleton at call time, so config edits apply on the next hit.
 */
package com.yourname.customenchants.enchants;

import com.yourname.customenchants.CustomEnchants;

import org.bukkit.attribute.Attribute;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class PiercingEnchant extends CustomEnchant {

    @Override
    public String getKey() {
        return "piercing";
    }

    @Override
    public String getDisplayName() {
        return "Piercing";
    }

    @Override
    public String getDescription() {
        return "Attacks ignore a percentage of enemy armor";
    }

    @Override
    public EnchantRarity getRarity() {
        return EnchantRarity.LEGENDARY;
    }

    @Override
    public int getMaxLevel() {
        return 5;
    }

    @Override
    public void onRightClick(PlayerInteractEvent event, Player player, int level) {}

    @Override
    public void onBlockBreak(BlockBreakEvent event, Player player, int level) {}

    @Override
    public void onAttack(Player attacker, LivingEntity target, int level, ItemStack weapon) {
        if (!isEnabled()) return;

        // Only hits caused by another entity carry the damage value used below. Any other last
        // cause, including none, ends the hook with no bonus.
        if (!(target.getLastDamageCause() instanceof EntityDamageByEntityEvent)) {
            return;
        }

        EntityDamageByEntityEvent event = (EntityDamageByEntityEvent) target.getLastDamageCause();

        double armorIgnorePercentage = CustomEnchants.getInstance().getConfigManager()
                .getDouble("enchantments.piercing.armor-ignore-per-level", 0.15);
        // With the default 0.15, level 1 gives 0.15 and level 5 gives 0.75. Nothing caps the
        // product, so a larger config value times level can exceed 1.
        double ignorePercent = armorIgnorePercentage * level;

        double targetArmor = target.getAttribute(Attribute.ARMOR).getValue();
        double baseDamage = event.getDamage();

        // Armor is taken as a share of 20. For 10 base damage, 10 armor and level 2, this gives 10
        // * 0.5 * 0.3 = 1.5 extra damage.
        double piercingDamage = baseDamage * (targetArmor / 20.0) * ignorePercent;

        // Zero armor, zero base damage or level 0 gives 0 here, which skips both the damage and
        // the message.
        if (piercingDamage > 0) {
            // Passing the attacker as the source credits them with the extra damage.
            target.damage(piercingDamage, attacker);
            attacker.sendMessage("§e⚡ §7Piercing dealt §e" +
                    String.format("%.1f", piercingDamage) + " §7armor-piercing damage!");
        }
    }

    @Override
    public void onDamageReceived(Player player, EntityDamageEvent event, int level) {}

    @Override
    public void onProjectileHit(ProjectileHitEvent event, Player shooter, int level) {}

    @Override
    public boolean isEnabled() {
        return CustomEnchants.getInstance().getConfigManager()
                .getBoolean("enchantments.piercing.enabled", true);
    }
}
