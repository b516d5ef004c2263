/*
 * Makes arrows explode where they land when they are shot by a player holding a bow.
 * onProjectileHit checks that the projectile is an arrow, that its shooter is a player, and that a
 * bow-type item is in either hand. It then creates a level-scaled explosion that sets no fire and
 * breaks no blocks, plays effects and removes the arrow. The other hooks are empty.
 */
package com.yourname.customenchants.enchants;

import com.yourname.customenchants.CustomEnchants;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class ExplosiveArrowEnchant extends CustomEnchant {

    @Override
    public String getKey() {
        return "explosive_arrow";
    }

    @Override
    public String getDisplayName() {
        return "Explosive Arrow";
    }

    @Override
    public String getDescription() {
        return "Arrows create explosions on impact";
    }

    @Override
    public EnchantRarity getRarity() {
        return EnchantRarity.RARE;
    }

    @Override
    public int getMaxLevel() {
        return 4;
    }

    @Override
    public void onRightClick(PlayerInteractEvent event, Player player, int level) {
        // This is a projectile enchant, not right-click
    }

    @Override
    public void onBlockBreak(BlockBreakEvent event, Player player, int level) {
    }

    @Override
    public void onAttack(Player attacker, LivingEntity target, int level, ItemStack weapon) {
        // This is a projectile enchant, not melee
    }

    @Override
    public void onDamageReceived(Player player, EntityDamageEvent event, int level) {
    }

    @Override
    public void onProjectileHit(ProjectileHitEvent event, Player shooter, int level) {
        if (!isEnabled() || !(event.getEntity() instanceof Arrow)) return;

        Arrow arrow = (Arrow) event.getEntity();

        // Check if arrow came from a player holding a bow
        if (!(arrow.getShooter() instanceof Player)) return;

        // The shooter is taken from the arrow itself, and the held-item check that follows runs
        // against that player's current hands at the moment of impact.
        Player player = (Player) arrow.getShooter();
        ItemStack bow = player.getInventory().getItemInMainHand();

        // The held item counts as a bow when its material name contains "BOW", which also matches
        // CROSSBOW; the off hand is checked only when the main hand fails.
        if (bow == null || !bow.getType().toString().contains("BOW")) {
            bow = player.getInventory().getItemInOffHand();
            if (bow == null || !bow.getType().toString().contains("BOW")) {
                return;
            }
        }

        // A level of zero or below produces no explosion.
        if (level <= 0) return;

        // Create explosion at arrow location
        float explosionPower = 1.0f + (level * 0.5f);

        // Power starts at 1 and grows by half a point per level, so level 1 gives 1.5 and level 4
        // gives 3.0. The two false arguments disable fire and block damage.
        arrow.getWorld().createExplosion(arrow.getLocation(), explosionPower, false, false);

        // Visual effects
        arrow.getWorld().spawnParticle(Particle.EXPLOSION, arrow.getLocation(), 3, 0.5, 0.5, 0.5, 0.1);
        arrow.getWorld().playSound(arrow.getLocation(), Sound.ENTITY_GENERIC_EXPLODE, 1.0f, 1.0f);

        // Remove arrow after explosion
        arrow.remove();
    }

    @Override
    public boolean isEnabled() {
        return CustomEnchants.getInstance().getConfigManager().getBoolean("enchantments.explosive_arrow.enabled", true);
    }
}
