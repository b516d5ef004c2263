/*
 * Heals the attacker on each hit by a level-scaled share of the damage in the target's last
 * recorded damage event, when an entity caused that event; the other hooks do nothing.
 */
package com.yourname.customenchants.enchants;

import com.yourname.customenchants.CustomEnchants;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class LifestealEnchant extends CustomEnchant {

    @Override
    public String getKey() {
        return "lifesteal";
    }

    @Override
    public String getDisplayName() {
        return "Lifesteal";
    }

    @Override
    public String getDescription() {
        return "Heals you for a portion of damage dealt";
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

        // No healing happens if the target's last damage cause is null or was not caused by an
        // entity, since instanceof is false for null.
        if (target.getLastDamageCause() instanceof EntityDamageByEntityEvent) {
            EntityDamageByEntityEvent event = (EntityDamageByEntityEvent) target.getLastDamageCause();
            // getFinalDamage is the damage left after all reductions such as armor are applied.
            double damage = event.getFinalDamage();
            double healPercentage = CustomEnchants.getInstance().getConfigManager().getDouble("enchantments.lifesteal.heal-percentage-per-level", 0.15);
            // The percentage scales linearly with level: 10 final damage at level 2 with the
            // default 0.15 heals 10 × 0.30 = 3.0.
            double healAmount = damage * (healPercentage * level);

            double currentHealth = attacker.getHealth();
            double maxHealth = attacker.getMaxHealth();
            // Clamped to max health so healing cannot overfill, while the message below still
            // reports the unclamped healAmount.
            double newHealth = Math.min(currentHealth + healAmount, maxHealth);

            attacker.setHealth(newHealth);

            attacker.sendMessage("§c❤ §7Healed for §c" + String.format("%.1f", healAmount) + " §7health!");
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
        return CustomEnchants.getInstance().getConfigManager().getBoolean("enchantments.lifesteal.enabled", true);
    }
}
