// The stand-in server's console and its start: loads the plug-in as the server does, then reads lines from
// standard input (see the README for the lines it takes). Its folder is the first argument, else target/server.
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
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
        } else if (words[0].equals("hold")) {
            player(words[1]).getInventory().setItemInMainHand(new ItemStack(Material.valueOf(words[2].toUpperCase())));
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
