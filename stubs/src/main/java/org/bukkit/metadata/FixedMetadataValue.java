// Stand-in for the Bukkit API: a metadata value that does not change.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue {
    private final Plugin owningPlugin;
    private final Object value;

    public FixedMetadataValue(Plugin owningPlugin, Object value) {
        this.owningPlugin = owningPlugin;
        this.value = value;
    }

    @Override
    public Object value() { return value; }

    @Override
    public double asDouble() {
        // A numeric string gives 0 here, whereas Bukkit parses it into its number.
        return value instanceof Number number ? number.doubleValue() : 0;
    }

    @Override
    public Plugin getOwningPlugin() { return owningPlugin; }
}
