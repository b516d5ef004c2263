/*
 * Routes server events to custom enchantments. Each handler picks the relevant item, asks the
 * enchantment manager for the custom enchantments and levels on it, and calls the matching hook on
 * each one. Attack, interact, block-break and arrow hooks read a single held item, while the
 * damage-received and sneak hooks read armour and main hand merged by getWornEnchantments. Attacks
 * also exchange data through the event: the hit becomes the target's last damage cause before the
 * hooks run, and a Vengeful Strike multiplier left as metadata on the attacker is applied to the
 * damage and then removed.
 */
package com.yourname.customenchants.listeners;

import com.yourname.customenchants.CustomEnchants;
import com.yourname.customenchants.enchants.CustomEnchant;
import com.yourname.customenchants.enchants.PhantomStepEnchant;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import org.bukkit.entity.Arrow;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemStack;

public class EnchantmentListener implements Listener {
    
    private final CustomEnchants plugin;
    
    public EnchantmentListener(CustomEnchants plugin) {
        this.plugin = plugin;
    }
    
    // After the handlers that may cancel the hit (Bulwark's among them), and not for a cancelled one
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        // Only a player hitting a living entity directly gets past this check; for an arrow the
        // damager is the arrow itself, so arrows reach enchantments through onProjectileHit
        // instead.
        if (!(event.getDamager() instanceof Player attacker) || !(event.getEntity() instanceof LivingEntity target)) {
            return;
        }
        
        // Enchantments read this hit as the target's last damage cause
        target.setLastDamageCause(event);
        
        // Only the main hand is read here, so an enchanted item in the off hand never triggers
        // attack hooks.
        ItemStack weapon = attacker.getInventory().getItemInMainHand();
        forEachEnchantment(weapon, (enchant, level) -> enchant.onAttack(attacker, target, level, weapon));
        
        // Vengeful Strike leaves its damage multiplier on the attacker
        if (attacker.hasMetadata("vengeful_strike_multiplier")) {
            // Applied after every hook has run, so it scales whatever damage the hooks left on the
            // event; for example, a 7-damage hit with a stored 1.45 becomes 10.15. Removing it
            // keeps the multiplier from carrying over to the next hit.
            event.setDamage(event.getDamage() * attacker.getMetadata("vengeful_strike_multiplier").get(0).asDouble());
            attacker.removeMetadata("vengeful_strike_multiplier", plugin);
        }
    }
    
    @EventHandler(ignoreCancelled = true)
    public void onEntityDamage(EntityDamageEvent event) {
        // Runs for every damage cause, falls and lava included, but only when a player takes the
        // damage.
        if (event.getEntity() instanceof Player player) {
            getWornEnchantments(player).forEach((key, level) ->
                plugin.getEnchantmentManager().getEnchantment(key).onDamageReceived(player, event, level));
        }
    }
    
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Left clicks and physical actions are ignored; getItem is the item the click used, which
        // is not necessarily the main-hand item.
        if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            forEachEnchantment(event.getItem(), (enchant, level) -> enchant.onRightClick(event, event.getPlayer(), level));
        }
    }
    
    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        ItemStack tool = event.getPlayer().getInventory().getItemInMainHand();
        forEachEnchantment(tool, (enchant, level) -> enchant.onBlockBreak(event, event.getPlayer(), level));
    }
    
    @EventHandler
    public void onProjectileHit(ProjectileHitEvent event) {
        if (!(event.getEntity() instanceof Arrow arrow) || !(arrow.getShooter() instanceof Player shooter)) {
            return;
        }
        
        ItemStack bow = shooter.getInventory().getItemInMainHand();
        // Names ending in BOW, such as BOW and CROSSBOW, mark a main-hand bow; otherwise the off
        // hand is used whatever it holds. Both hands are read when the arrow lands, not when it
        // was shot.
        if (!bow.getType().toString().endsWith("BOW")) {
            bow = shooter.getInventory().getItemInOffHand();
        }
        forEachEnchantment(bow, (enchant, level) -> enchant.onProjectileHit(event, shooter, level));
    }
    
    @EventHandler
    public void onPlayerToggleSneak(PlayerToggleSneakEvent event) {
        // Only Phantom Step reacts to sneaking, so its level is looked up directly rather than by
        // looping over every enchantment.
        Integer level = getWornEnchantments(event.getPlayer()).get("phantom_step");
        if (level != null) {
            PhantomStepEnchant phantomStep = (PhantomStepEnchant) plugin.getEnchantmentManager().getEnchantment("phantom_step");
            phantomStep.onPlayerToggleSneak(event, event.getPlayer(), level);
        }
    }
    
    /**
     * Each key that getCustomEnchantments returns is resolved back to its CustomEnchant through
     * the manager before the action runs.
     */
    private void forEachEnchantment(ItemStack item, BiConsumer<CustomEnchant, Integer> action) {
        plugin.getEnchantmentManager().getCustomEnchantments(item).forEach((key, level) ->
            action.accept(plugin.getEnchantmentManager().getEnchantment(key), level));
    }
    
    // Custom enchantments on worn armour and the main-hand item, each once at its highest level
    private Map<String, Integer> getWornEnchantments(Player player) {
        Map<String, Integer> levels = new HashMap<>();
        for (ItemStack armor : player.getInventory().getArmorContents()) {
            plugin.getEnchantmentManager().getCustomEnchantments(armor).forEach((key, level) -> levels.merge(key, level, Math::max));
        }
        plugin.getEnchantmentManager().getCustomEnchantments(player.getInventory().getItemInMainHand())
            .forEach((key, level) -> levels.merge(key, level, Math::max));
        return levels;
    }
}
