/*
 * Plugin entry point: on enable it writes the default config if none exists, builds the config and
 * enchantment managers, and registers four event listeners. It then schedules a repeating Echo
 * Step cooldown cleanup, binds the customenchants command for execution and tab completion, and
 * registers a placeholder hook when PlaceholderAPI is loaded. The managers live on the instance
 * behind getters, while the static getInstance lets code holding no reference, such as
 * CustomEnchant.giveBackLater, schedule tasks. On disable it runs the cleanup of Mind Spike and
 * Soulguard.
 */
package com.yourname.customenchants;

import com.yourname.customenchants.commands.CustomEnchantsCommand;
import com.yourname.customenchants.enchants.EchoStepEnchant;
import com.yourname.customenchants.enchants.EnchantmentManager;
import com.yourname.customenchants.enchants.MindSpikeEnchant;
import com.yourname.customenchants.enchants.SoulguardEnchant;
import com.yourname.customenchants.listeners.AnvilListener;
import com.yourname.customenchants.listeners.EnchantmentListener;
import com.yourname.customenchants.listeners.EnchantmentTableListener;
import com.yourname.customenchants.listeners.GrinderListener;
import com.yourname.customenchants.utils.PlaceholderHook;

import org.bukkit.plugin.java.JavaPlugin;

public class CustomEnchants extends JavaPlugin {

    private static CustomEnchants instance;

    private ConfigManager configManager;
    private EnchantmentManager enchantmentManager;

    @Override
    public void onEnable() {
        // Set before anything else, so code that runs later and reaches the plugin through
        // getInstance finds it set.
        instance = this;

        // Writes the bundled config.yml only when no file exists yet; CommandTest checks that it
        // contains allow-stacking: true.
        saveDefaultConfig();
        configManager = new ConfigManager(this);
        // Built after the config manager, because the listeners, the timer task and the command
        // below all look enchantments up in it.
        enchantmentManager = new EnchantmentManager(this);

        getServer().getPluginManager().registerEvents(new AnvilListener(this), this);
        getServer().getPluginManager().registerEvents(new EnchantmentTableListener(this), this);
        getServer().getPluginManager().registerEvents(new GrinderListener(this), this);
        getServer().getPluginManager().registerEvents(new EnchantmentListener(this), this);

        // Forget Echo Step cooldowns older than 30 seconds, every 30 seconds
        getServer().getScheduler().runTaskTimer(this,
                () -> ((EchoStepEnchant) enchantmentManager.getEnchantment("echo_step")).cleanupCooldowns(), 600L, 600L);

        // One object serves as both executor and tab completer; CommandTest also reaches it
        // through the alias ce.
        CustomEnchantsCommand command = new CustomEnchantsCommand(this);
        getCommand("customenchants").setExecutor(command);
        getCommand("customenchants").setTabCompleter(command);

        // The hook is created only when PlaceholderAPI is loaded, so the plugin also runs without
        // it.
        if (getServer().getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new PlaceholderHook(this).register();
        }
    }

    /**
     * EnchantmentEffectTest expects neither the Soulguard fade message nor the Mind Spike end
     * message once the server has stopped.
     */
    @Override
    public void onDisable() {
        ((MindSpikeEnchant) enchantmentManager.getEnchantment("mind_spike")).cleanup();
        ((SoulguardEnchant) enchantmentManager.getEnchantment("soulguard")).cleanup();
    }

    public static CustomEnchants getInstance() {
        return instance;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public EnchantmentManager getEnchantmentManager() {
        return enchantmentManager;
    }
}
