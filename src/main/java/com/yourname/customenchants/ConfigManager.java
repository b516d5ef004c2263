/*
 * Reads typed values from the plugin's live configuration, each getter returning the given default
 * when the path has no usable value, and reloads that configuration.
 */
package com.yourname.customenchants;

public class ConfigManager {

    private final CustomEnchants plugin;

    public ConfigManager(CustomEnchants plugin) {
        this.plugin = plugin;
    }

    public boolean getBoolean(String path, boolean def) {
        return plugin.getConfig().getBoolean(path, def);
    }

    public int getInt(String path, int def) {
        return plugin.getConfig().getInt(path, def);
    }

    public double getDouble(String path, double def) {
        return plugin.getConfig().getDouble(path, def);
    }

    public long getLong(String path, long def) {
        return plugin.getConfig().getLong(path, def);
    }

    /**
     * Every getter asks the plugin for its configuration again, so values read after this call
     * come from the reloaded file.
     */
    public void reloadConfig() {
        plugin.reloadConfig();
    }
}
