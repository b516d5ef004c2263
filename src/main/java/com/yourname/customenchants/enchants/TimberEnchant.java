/*
 * Fells a whole tree when a player breaks a log, by breaking every log block connected to it.
 * onBlockBreak checks the enabled flag and that the broken block's material name ends in LOG. It
 * then starts a recursive flood fill in breakConnectedLogs that shares one visited set across all
 * calls and stops at a configured block count.
 */
package com.yourname.customenchants.enchants;

import com.yourname.customenchants.CustomEnchants;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class TimberEnchant extends CustomEnchant {

    @Override public String getKey() { return "timber"; }

    @Override public String getDisplayName() { return "Timber"; }

    @Override public String getDescription() { return "Breaks entire tree instantly."; }

    @Override
    public EnchantRarity getRarity() { return EnchantRarity.RARE; }

    @Override
    public int getMaxLevel() { return 1; }

    @Override public void onRightClick(PlayerInteractEvent event, Player player, int level) {}

    @Override public void onAttack(Player attacker, LivingEntity target, int level, ItemStack weapon) {}

    @Override public void onDamageReceived(Player player, EntityDamageEvent event, int level) {}

    @Override public void onProjectileHit(ProjectileHitEvent event, Player shooter, int level) {}

    @Override
    public void onBlockBreak(BlockBreakEvent event, Player player, int level) {
        if (!isEnabled()) return;

        Block base = event.getBlock();
        Material type = base.getType();
        // Matching by name covers every material ending in LOG, stripped logs included, but not
        // names ending in WOOD or STEM.
        if (!type.name().endsWith("LOG")) return;

        Set<Block> visited = new HashSet<>();
        breakConnectedLogs(base, visited, player.getInventory().getItemInMainHand());
    }

    private void breakConnectedLogs(Block block, Set<Block> visited, ItemStack tool) {
        // Stops on blocks already handled, on non-log blocks, or once the visited set reaches
        // max-blocks (default 256); the starting block counts toward that limit.
        if (visited.contains(block) || !block.getType().name().endsWith("LOG")
                || visited.size() >= CustomEnchants.getInstance().getConfigManager().getInt("enchantments.timber.max-blocks", 256))
            return;
        visited.add(block);

        // Broken with the main-hand item so drops follow that tool; the block becomes air, so
        // later neighbor checks no longer match it as a log.
        block.breakNaturally(tool);

        // recurse to neighbors
        for (int dx = -1; dx <= 1; dx++) {
            // Neighbors include all 26 surrounding blocks, diagonals too, so logs touching only at
            // an edge or corner are followed; the offset 0,0,0 is the block itself and returns at
            // once through the visited check.
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    breakConnectedLogs(block.getRelative(dx, dy, dz), visited, tool);
                }
            }
        }
    }

    @Override
    public boolean isEnabled() {
        return CustomEnchants.getInstance().getConfigManager()
                             .getBoolean("enchantments.timber.enabled", true);
    }
}
