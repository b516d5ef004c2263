/*
 * When a player breaks an ore block, this breaks every ore block connected to it, including
 * diagonally, using the item in the player's main hand. onBlockBreak checks that the broken block
 * is ore, then starts a depth-first recursion in breakOreVein. All calls for one break share a
 * single visited set, which both stops re-visits and caps the vein at a configured block count.
 * Ore is any material whose name ends in _ORE, plus ancient debris.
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

public class ShatterEnchant extends CustomEnchant {

    @Override
    public String getKey() {
        return "shatter";
    }

    @Override
    public String getDisplayName() {
        return "Shatter";
    }

    @Override
    public String getDescription() {
        return "Breaks the entire connected ore vein.";
    }

    @Override
    public EnchantRarity getRarity() {
        return EnchantRarity.EPIC;
    }

    @Override
    public int getMaxLevel() {
        return 1;
    }

    @Override
    public void onRightClick(PlayerInteractEvent event, Player player, int level) {}

    @Override
    public void onAttack(Player attacker, LivingEntity target, int level, ItemStack weapon) {}

    @Override
    public void onDamageReceived(Player player, EntityDamageEvent event, int level) {}

    @Override
    public void onProjectileHit(ProjectileHitEvent event, Player shooter, int level) {}

    @Override
    public void onBlockBreak(BlockBreakEvent event, Player player, int level) {
        if (!isEnabled()) return;

        Block base = event.getBlock();
        // Non-ore blocks leave the event alone, so the enchant has no effect on stone or other
        // blocks.
        if (!isOre(base.getType())) return;

        // A fresh set is made per break, so separate breaks never share progress or the block cap.
        Set<Block> visited = new HashSet<>();
        breakOreVein(base, visited, player.getInventory().getItemInMainHand());
    }

    private boolean isOre(Material type) {
        return type.name().endsWith("_ORE") || type == Material.ANCIENT_DEBRIS;
    }

    private void breakOreVein(Block block, Set<Block> visited, ItemStack tool) {
        // The cap is read on each call. With the default 256, the 257th connected ore block is
        // left standing. Blocks already seen or no longer ore also stop the branch.
        if (visited.contains(block) || !isOre(block.getType())
                || visited.size() >= CustomEnchants.getInstance().getConfigManager().getInt("enchantments.shatter.max-blocks", 256)) {
            return;
        }

        // The block is marked before breaking and recursing, so the neighbours' recursion, which
        // looks back at it, returns at once.
        visited.add(block);
        // breakNaturally drops items as if mined with the given tool. Afterwards the block no
        // longer reads as ore on later checks.
        block.breakNaturally(tool);

        // Visits all 26 neighbours that share a face, edge or corner. The (0,0,0) offset is the
        // block itself and returns at the visited check.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    breakOreVein(block.getRelative(dx, dy, dz), visited, tool);
                }
            }
        }
    }

    @Override
    public boolean isEnabled() {
        return CustomEnchants.getInstance().getConfigManager()
                .getBoolean("enchantments.shatter.enabled", true);
    }
}
