// The stand-in server's console and its start: loads the plug-in as the server does, then reads lines from
// standard input (see the README for the lines it takes). Its folder is the first argument, else target/server.
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.enchantment.PrepareItemEnchantEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.inventory.PrepareGrindstoneEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.GrindstoneInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;

public class Console {
    private final StandInServer server;

    public Console(File folder, PrintStream out) throws Exception {
        server = new StandInServer(folder, out);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        Console console = new Console(new File(args.length > 0 ? args[0] : "target/server"), System.out);
        console.server.print("Stand-in server started; type a line, or stop");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            try {
                console.run(line);
            } catch (RuntimeException e) {
                console.server.print("Error: " + e);
            }
        }
        console.run("stop");
    }

    /** Runs one console line. */
    public void run(String line) {
        String[] words = line.trim().split(" +");
        int typed = line.indexOf(": /");
        if (line.startsWith("/")) {
            server.dispatch(server.getConsoleSender(), line);
        } else if (typed > 0 && !line.substring(0, typed).contains(" ")) {
            server.dispatch(player(line.substring(0, typed)), line.substring(typed + 2));
        } else if (words[0].equals("tab")) {
            String partial = line.substring(line.indexOf('/'));
            server.print("Completions: " + String.join(", ", server.tabComplete(player(words[1]), partial)));
        } else if (words[0].equals("join")) {
            server.join(words[1], words.length > 2 && words[2].equals("op"));
        } else if (words[0].equals("quit")) {
            server.quit(words[1]);
        } else if (words[0].equals("hold")) {
            ItemStack item = new ItemStack(Material.valueOf(words[2].toUpperCase()));
            if (words.length > 3) {
                item.setDurability(Short.parseShort(words[3]));
            }
            player(words[1]).getInventory().setItemInMainHand(item);
        } else if (words[0].equals("spawn")) {
            new LivingEntity(server.getWorld(), words[1], location(words, 2));
        } else if (words[0].equals("block")) {
            location(words, 2).getBlock().setType(Material.valueOf(words[1].toUpperCase()));
        } else if (words[0].equals("equip")) {
            equip(player(words[1]), words.length > 2 && words[2].equals("offhand"));
        } else if (words[0].equals("armor")) {
            server.getLivingEntity(words[1]).getAttribute(Attribute.ARMOR).setBaseValue(Double.parseDouble(words[2]));
        } else if (words[0].equals("pvp")) {
            server.getWorld().setPVP(words[1].equals("on"));
        } else if (words[0].equals("attack")) {
            LivingEntity attacker = server.getLivingEntity(words[1]);
            LivingEntity target = server.getLivingEntity(words[2]);
            if (attacker instanceof Player && target instanceof Player && !server.getWorld().getPVP()) {
                server.print("PvP is off: " + words[1] + "'s hit on " + words[2] + " was refused");
            } else {
                server.damage(new EntityDamageByEntityEvent(attacker, target, DamageCause.ENTITY_ATTACK, StandInServer.attackDamage(attacker)));
            }
        } else if (words[0].equals("hurt")) {
            server.damage(new EntityDamageEvent(server.getLivingEntity(words[1]), DamageCause.valueOf(words[3].toUpperCase()),
                    Double.parseDouble(words[2])));
        } else if (words[0].equals("break")) {
            Player player = player(words[1]);
            Block block = location(words, 2).getBlock();
            BlockBreakEvent event = new BlockBreakEvent(block, player);
            server.getPluginManager().callEvent(event);
            if (!event.isCancelled()) {
                block.breakNaturally(player.getInventory().getItemInMainHand());
            }
        } else if (words[0].equals("rightclick")) {
            Player player = player(words[1]);
            ItemStack held = player.getInventory().getItemInMainHand();
            server.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, held.getType().isAir() ? null : held));
        } else if (words[0].equals("sneak")) {
            server.getPluginManager().callEvent(new PlayerToggleSneakEvent(player(words[1]), words[2].equals("on")));
        } else if (words[0].equals("shoot")) {
            Arrow arrow = new Arrow(server.getWorld(), location(words, 2), player(words[1]));
            server.print("An arrow from " + words[1] + " lands at " + arrow.getLocation());
            // A real arrow flies before its hit event fires; here the event fires at once, at the
            // spot where the arrow was placed.
            server.getPluginManager().callEvent(new ProjectileHitEvent(arrow));
        } else if (words[0].equals("anvil")) {
            Player player = player(words[1]);
            AnvilInventory anvil = new AnvilInventory();
            anvil.setItem(0, player.getInventory().getItemInMainHand());
            anvil.setItem(1, player.getInventory().getItem(Integer.parseInt(words[2])));
            PrepareAnvilEvent event = new PrepareAnvilEvent(anvil);
            server.getPluginManager().callEvent(event);
            takeResult(player, event.getResult(), Integer.parseInt(words[2]));
            if (event.getResult() != null) {
                // A real anvil takes these levels from the player when the result is taken; this
                // line only prints the cost.
                server.print("The anvil asks " + anvil.getRepairCost() + " levels");
            }
        } else if (words[0].equals("enchant")) {
            Player player = player(words[1]);
            ItemStack item = player.getInventory().getItemInMainHand();
            int[] offered = {Integer.parseInt(words[2])};
            // A real table offers three costs, worked out from nearby bookshelves, and lets the
            // player pick one; here the single typed cost is offered and chosen at once, and no
            // levels are taken.
            server.getPluginManager().callEvent(new PrepareItemEnchantEvent(item, offered));
            server.print("The table offers " + item.getType() + " for " + offered[0] + " levels");
            server.getPluginManager().callEvent(new EnchantItemEvent(item, offered[0]));
            server.print("Enchanted: " + server.describe(item));
        } else if (words[0].equals("grind")) {
            Player player = player(words[1]);
            int slot = words.length > 2 ? Integer.parseInt(words[2]) : -1;
            GrindstoneInventory grindstone = new GrindstoneInventory();
            grindstone.setItem(0, player.getInventory().getItemInMainHand());
            grindstone.setItem(1, slot < 0 ? null : player.getInventory().getItem(slot));
            PrepareGrindstoneEvent event = new PrepareGrindstoneEvent(grindstone);
            server.getPluginManager().callEvent(event);
            takeResult(player, event.getResult(), slot);
        } else if (words[0].equals("papi")) {
            server.print(PlaceholderAPI.setPlaceholders(player(words[1]), line.trim().split(" +", 3)[2]));
        } else if (words[0].equals("show")) {
            show(server.getLivingEntity(words[1]));
        } else if (words[0].equals("wait")) {
            server.tick(Long.parseLong(words[1]));
        } else if (words[0].equals("stop")) {
            server.stop();
        } else if (!line.isBlank()) {
            server.print("Unknown line: " + line);
        }
    }

    private Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException("No such player: " + name);
        }
        return player;
    }

    /** The player takes the result: it replaces the held item, and the second item (that slot's) is used up. */
    private void takeResult(Player player, ItemStack result, int slot) {
        if (result == null) {
            server.print("No result");
            return;
        }
        player.getInventory().setItemInMainHand(result);
        if (slot >= 0) {
            player.getInventory().setItem(slot, null);
        }
        server.print("Result: " + server.describe(result));
    }

    private Location location(String[] words, int first) {
        return new Location(server.getWorld(), Double.parseDouble(words[first]), Double.parseDouble(words[first + 1]),
                Double.parseDouble(words[first + 2]));
    }

    /** Moves the held item to the armour slot its type fits, or to the off hand. */
    private void equip(Player player, boolean offHand) {
        PlayerInventory inventory = player.getInventory();
        String type = inventory.getItemInMainHand().getType().name();
        int slot = offHand ? PlayerInventory.OFF_HAND : type.endsWith("_BOOTS") ? 36 : type.endsWith("_LEGGINGS") ? 37
                : type.endsWith("_CHESTPLATE") || type.equals("ELYTRA") ? 38 : type.endsWith("_HELMET") ? 39 : -1;
        if (slot == -1) {
            throw new IllegalArgumentException(type + " is not armour");
        }
        inventory.setItem(slot, inventory.getItemInMainHand());
        inventory.setItemInMainHand(null);
    }

    private void show(LivingEntity entity) {
        server.print(String.format("%s: health %.1f/%.1f%s at %s, velocity %s", entity.getName(), entity.getHealth(),
                entity.getMaxHealth(), entity.isDead() ? " (dead)" : "", entity.getLocation(), entity.getVelocity()));
        for (PotionEffect effect : entity.getActivePotionEffects()) {
            server.print("  effect " + effect.getType() + " amplifier " + effect.getAmplifier() + ", " + effect.getDuration() + " ticks");
        }
        if (entity instanceof Player player) {
            PlayerInventory inventory = player.getInventory();
            server.print("  main hand: " + server.describe(inventory.getItemInMainHand()));
            server.print("  off hand: " + server.describe(inventory.getItemInOffHand()));
            String[] armour = {"boots", "leggings", "chestplate", "helmet"};
            for (int slot = 1; slot < inventory.getSize(); slot++) {
                if (inventory.getItem(slot) != null && slot != PlayerInventory.OFF_HAND) {
                    server.print("  " + (slot < 36 ? "slot " + slot : armour[slot - 36]) + ": " + server.describe(inventory.getItem(slot)));
                }
            }
        }
    }
}
