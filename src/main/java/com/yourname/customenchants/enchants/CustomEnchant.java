/*
 * Base type for every custom enchantment. It supplies a key, display text, rarity, maximum level,
 * an enabled flag and one hook per trigger, and EnchantmentListener calls these hooks with the
 * level read from the item. Applicability defaults to any material and conflicts default to none,
 * so subclasses narrow them by overriding canApplyTo and getConflictingEnchantments. giveBackLater
 * is a shared helper for enchantments that take an item from a player's hand for a while.
 */
package com.yourname.customenchants.enchants;

import com.yourname.customenchants.CustomEnchants;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scheduler.BukkitRunnable;

public abstract class CustomEnchant {

    public abstract String getKey();

    public abstract String getDisplayName();

    public abstract String getDescription();

    public abstract EnchantRarity getRarity();

    public abstract int getMaxLevel();

    public abstract boolean isEnabled();

    /**
     * All five trigger hooks are abstract, so every subclass must implement each one, even for
     * triggers it does not react to.
     */
    public abstract void onRightClick(PlayerInteractEvent event, Player player, int level);

    public abstract void onBlockBreak(BlockBreakEvent event, Player player, int level);

    public abstract void onAttack(Player attacker, LivingEntity target, int level, ItemStack weapon);

    public abstract void onDamageReceived(Player player, EntityDamageEvent event, int level);

    public abstract void onProjectileHit(ProjectileHitEvent event, Player shooter, int level);

    public boolean canApplyTo(Material material) {
        return true;
    }

    /**
     * Goes through canApplyTo, so overriding that method alone changes both checks; the item must
     * not be null.
     */
    public boolean canEnchantItem(ItemStack item) {
        return canApplyTo(item.getType());
    }

    // Keys of the enchantments this one can't be combined with
    public List<String> getConflictingEnchantments() {
        return new ArrayList<>();
    }

    // Gives back an item taken from a player's hand after the delay, checked each second until the player is
    // online: into that hand when it is empty, else into the inventory, or dropped beside them when that is full
    protected void giveBackLater(Player player, ItemStack item, boolean offHand, long delay, String message) {
        new BukkitRunnable() {
            @Override
            public void run() {
                // The player is looked up again by UUID on each run, because the captured object
                // may belong to a session that has ended; null means offline, and the task simply
                // tries again one second later.
                Player owner = Bukkit.getPlayer(player.getUniqueId());
                if (owner == null) return;
                PlayerInventory inventory = owner.getInventory();
                // The disarm test shows this branch: Alex holding a bowl when the timer fires
                // keeps the bowl, and the sword goes to inventory slot 1.
                if (!(offHand ? inventory.getItemInOffHand() : inventory.getItemInMainHand()).getType().isAir()) {
                    inventory.addItem(item).values().forEach(left -> owner.getWorld().dropItem(owner.getLocation(), left));
                } else if (offHand) {
                    inventory.setItemInOffHand(item);
                } else {
                    inventory.setItemInMainHand(item);
                }
                owner.sendMessage(message);
                // Cancelling after the first delivery means the 20-tick repeat acts only as a
                // retry loop while the owner is offline; the first attempt comes after delay
                // ticks.
                cancel();
            }
        }.runTaskTimer(CustomEnchants.getInstance(), delay, 20);
    }
}
