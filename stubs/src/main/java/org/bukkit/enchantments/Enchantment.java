// Stand-in for the Bukkit API: a vanilla enchantment (one, for the console's and tests' items).
package org.bukkit.enchantments;

public final class Enchantment {
    public static final Enchantment SHARPNESS = new Enchantment("SHARPNESS");

    private final String name;

    private Enchantment(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
