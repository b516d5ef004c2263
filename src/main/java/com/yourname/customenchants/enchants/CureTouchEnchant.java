/*
 * Strips a fixed set of harmful potion effects from the player each time they take damage, and
 * tells them when anything was removed.
 */
package com.yourname.customenchants.enchants;

import com.yourname.customenchants.CustomEnchants;

import java.util.Arrays;
import java.util.List;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class CureTouchEnchant extends CustomEnchant {

    /**
     * Only these six types are removed; any other active effect is left in place.
     */
    private static final List<PotionEffectType> NEGATIVES = Arrays.asList(
            PotionEffectType.POISON,
            PotionEffectType.WITHER,
            PotionEffectType.BLINDNESS,
            PotionEffectType.WEAKNESS,
            PotionEffectType.SLOWNESS,
            PotionEffectType.NAUSEA
    );

    @Override
    public String getKey() {
        return "cure_touch";
    }

    @Override
    public String getDisplayName() {
        return "Cure Touch";
    }

    @Override
    public String getDescription() {
        return "Automatically cures negative effects.";
    }

    @Override
    public EnchantRarity getRarity() {
        return EnchantRarity.LEGENDARY;
    }

    @Override
    public int getMaxLevel() {
        return 1;
    }

    @Override
    public void onRightClick(PlayerInteractEvent event, Player player, int level) {
        // Passive effect — no right-click needed
    }

    @Override
    public void onAttack(Player attacker, LivingEntity target, int level, ItemStack weapon) {
        // Not applicable
    }

    @Override
    public void onDamageReceived(Player player, EntityDamageEvent event, int level) {
        if (!isEnabled()) return;

        boolean cleansed = false;
        // The check runs only on received damage, so an effect gained without being hit stays
        // until the next hit; each matching effect is removed by type in full.
        for (PotionEffect effect : player.getActivePotionEffects()) {
            if (NEGATIVES.contains(effect.getType())) {
                player.removePotionEffect(effect.getType());
                cleansed = true;
            }
        }

        // The message is sent only when at least one effect was removed, so hits on a player with
        // no matching effect stay silent.
        if (cleansed) player.sendMessage("§a✧ Your armor cleansed you of harmful effects!");
    }

    @Override
    public void onProjectileHit(ProjectileHitEvent event, Player shooter, int level) {
        // No projectile logic
    }

    @Override
    public void onBlockBreak(BlockBreakEvent event, Player player, int level) {
        // No block logic
    }

    @Override
    public boolean isEnabled() {
        // Read from config on every call, defaulting to enabled.
        return CustomEnchants.getInstance().getConfigManager()
                .getBoolean("enchantments.cure_touch.enabled", true);
    }
}
