package com.yourname.customenchants.enchants;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public abstract class CustomEnchant {

    public abstract String getKey();

    public abstract String getDisplayName();

    public abstract String getDescription();

    public abstract EnchantRarity getRarity();

    public abstract int getMaxLevel();

    public abstract boolean isEnabled();

    public abstract void onRightClick(PlayerInteractEvent event, Player player, int level);

    public abstract void onBlockBreak(BlockBreakEvent event, Player player, int level);

    public abstract void onAttack(Player attacker, LivingEntity target, int level, ItemStack weapon);

    public abstract void onDamageReceived(Player player, EntityDamageEvent event, int level);

    public abstract void onProjectileHit(ProjectileHitEvent event, Player shooter, int level);

    public boolean canApplyTo(Material material) {
        return true;
    }

    public boolean canEnchantItem(ItemStack item) {
        return canApplyTo(item.getType());
    }

    // Keys of the enchantments this one can't be combined with
    public List<String> getConflictingEnchantments() {
        return new ArrayList<>();
    }
}
