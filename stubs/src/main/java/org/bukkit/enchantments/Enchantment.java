// Stand-in for the Bukkit API: a vanilla enchantment (two, one a curse, for the tests' items).
package org.bukkit.enchantments;

public final class Enchantment {
    public static final Enchantment SHARPNESS = new Enchantment("SHARPNESS", false);
    public static final Enchantment VANISHING_CURSE = new Enchantment("VANISHING_CURSE", true);

    private final String name;
    private final boolean cursed;

    private Enchantment(String name, boolean cursed) {
        this.name = name;
        this.cursed = cursed;
    }

    public boolean isCursed() { return cursed; }

    @Override
    public String toString() {
        return name;
    }
}
