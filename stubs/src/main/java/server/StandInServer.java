// The stand-in Minecraft server (a host program is not rebuilt): one world, the players who joined (one who
// left and joins again is the same player, with the same inventory, as the server's saved data keeps it), the
// plug-ins, their commands and a scheduler whose time passes only when told to, tick by tick. Every message
// to a player or the console is printed with its receiver, colour codes stripped.
package server;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.Repairable;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandInServer implements Server, BukkitScheduler {
    private final File folder;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, Player> left = new LinkedHashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private final World world = new World(this);
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override
        public void sendMessage(String message) { print("[CONSOLE] " + message); }

        @Override
        public boolean hasPermission(String permission) { return true; }

        @Override
        public String getName() { return "CONSOLE"; }
    };
    private long currentTick;

    public StandInServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
    }

    /** Enables PlaceholderAPI, then loads the plug-in that plugin.yml describes, with its commands, and enables it. */
    public void start() throws Exception {
        pluginManager.enablePlugin(JavaPlugin.load(this, new PluginDescriptionFile("PlaceholderAPI", "2.11.6",
                "me.clip.placeholderapi.PlaceholderAPIPlugin"), new File(folder, "plugins")));
        PluginDescriptionFile description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        description.getCommands().forEach((name, values) -> {
            @SuppressWarnings("unchecked")
            List<String> aliases = (List<String>) values.getOrDefault("aliases", List.of());
            PluginCommand command = new PluginCommand(name);
            commands.put(name, command);
            aliases.forEach(alias -> commands.put(alias, command));
        });
        pluginManager.enablePlugin(JavaPlugin.load(this, description, new File(folder, "plugins")));
    }

    public void stop() {
        print("Stopping the server");
        pluginManager.disablePlugins();
    }

    public void print(String line) {
        out.println(ChatColor.stripColor(line));
    }

    public World getWorld() { return world; }

    public ConsoleCommandSender getConsoleSender() { return console; }

    public Player join(String name, boolean op) {
        Player player = left.remove(name.toLowerCase(Locale.ROOT));
        if (player == null) {
            player = new Player(world, name, new Location(world, 0, 64, 0), op);
        } else {
            world.addEntity(player);
        }
        players.put(name.toLowerCase(Locale.ROOT), player);
        print(name + " joined the game" + (player.isOp() ? " (op)" : ""));
        return player;
    }

    public void quit(String name) {
        Player player = players.remove(name.toLowerCase(Locale.ROOT));
        if (player == null) {
            throw new IllegalArgumentException("No such player: " + name);
        }
        left.put(name.toLowerCase(Locale.ROOT), player);
        world.removeEntity(player);
        print(player.getName() + " left the game");
    }

    /** A living entity by name: a player, else the first other entity of that name. */
    public LivingEntity getLivingEntity(String name) {
        Player player = getPlayer(name);
        if (player != null) {
            return player;
        }
        for (LivingEntity entity : world.getLivingEntities()) {
            if (entity.getName().equalsIgnoreCase(name)) {
                return entity;
            }
        }
        throw new IllegalArgumentException("No such entity: " + name);
    }

    /** Harm as the server does it: the event first, then, unless it was cancelled, the damage and the last damage cause. */
    public void damage(EntityDamageEvent event) {
        pluginManager.callEvent(event);
        LivingEntity victim = (LivingEntity) event.getEntity();
        if (event.isCancelled()) {
            print("The damage to " + victim.getName() + " was cancelled");
            return;
        }
        victim.damage(event.getFinalDamage());
        victim.setLastDamageCause(event);
        print(String.format("%s took %.1f damage (%s), health %.1f", victim.getName(), event.getFinalDamage(),
                event.getCause(), victim.getHealth()));
    }

    /** The damage of a hit: a zombie's for a mob, else that of the player's main-hand item. */
    public static double attackDamage(LivingEntity attacker) {
        if (!(attacker instanceof Player player)) {
            return 3;
        }
        // Vanilla damage also scales with the attack cooldown, critical hits, enchantments and
        // effects, and gives other axes and tridents their own values (a diamond axe deals 9);
        // here only these items count, all others deal 1, and every mob deals 3.
        return switch (player.getInventory().getItemInMainHand().getType()) {
            case WOODEN_SWORD, GOLDEN_SWORD -> 4;
            case STONE_SWORD -> 5;
            case IRON_SWORD -> 6;
            case DIAMOND_SWORD -> 7;
            case NETHERITE_SWORD -> 8;
            case IRON_AXE -> 9;
            default -> 1;
        };
    }

    /** Runs a command line such as "/ce give Steve lifesteal 2" as the sender typed it. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.substring(1).split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The completions of a partly typed command line, the last word being the one completed. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.substring(1).split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public String describe(ItemStack item) {
        if (item == null || item.getType().isAir()) {
            return "empty";
        }
        StringBuilder text = new StringBuilder(item.getType().name());
        if (item.getAmount() != 1) {
            text.append(" x").append(item.getAmount());
        }
        if (!item.getEnchantments().isEmpty()) {
            text.append(" enchantments ").append(item.getEnchantments());
        }
        if (item.getDurability() > 0) {
            text.append(" damage ").append(item.getDurability());
        }
        ItemMeta meta = item.getItemMeta();
        if (meta.hasDisplayName()) {
            text.append(" \"").append(meta.getDisplayName()).append('"');
        }
        if (meta.hasLore()) {
            text.append(" lore [").append(String.join(" | ", meta.getLore())).append(']');
        }
        if (meta instanceof Repairable repairable && repairable.hasRepairCost()) {
            text.append(" repair cost ").append(repairable.getRepairCost());
        }
        return text.toString();
    }

    @Override
    public Player getPlayer(String name) { return players.get(name.toLowerCase(Locale.ROOT)); }

    @Override
    public Player getPlayer(UUID id) {
        return players.values().stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() { return new ArrayList<>(players.values()); }

    @Override
    public PluginManager getPluginManager() { return pluginManager; }

    @Override
    public BukkitScheduler getScheduler() { return this; }

    @Override
    public PluginCommand getPluginCommand(String name) { return commands.get(name); }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return runTaskTimer(plugin, task, delay, 0);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // The plugin is ignored here, while Bukkit rejects a null or disabled plugin and records
        // the task's owner.
        Task scheduled = new Task(task, currentTick + Math.max(1, delay), period);
        tasks.add(scheduled);
        return scheduled;
    }

    /** Lets ticks pass: each runs the tasks that are due and runs down potion effects. */
    public void tick(long ticks) {
        for (long i = 0; i < ticks; i++) {
            currentTick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (!task.cancelled && task.nextRun <= currentTick) {
                    // Bukkit catches and logs an exception from a task; here it escapes tick,
                    // leaving this tick's remaining tasks and the effect countdown undone.
                    task.runnable.run();
                    task.nextRun += Math.max(1, task.period);
                    // In Bukkit a timer period of 0 repeats every tick; here a period of 0 or less
                    // makes the task run once, which is how runTaskLater, passing 0, gets a
                    // one-off task.
                    task.cancelled |= task.period <= 0;
                }
            }
            tasks.removeIf(task -> task.cancelled);
            world.getLivingEntities().forEach(LivingEntity::tickEffects);
        }
    }

    private static final class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long nextRun;
        private boolean cancelled;

        private Task(Runnable runnable, long nextRun, long period) {
            this.runnable = runnable;
            this.nextRun = nextRun;
            this.period = period;
        }

        @Override
        public boolean isCancelled() { return cancelled; }

        @Override
        public void cancel() { cancelled = true; }
    }
}
