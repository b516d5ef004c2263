// Stand-in for the Bukkit API: the materials the plug-in names, a few more for the console's input
// (a log, an ore, stone, a bow, a shield, an axe, a pickaxe, a bowl), with the game's real maximum durability.
package org.bukkit;

public enum Material {
    AIR, BOOK, ENCHANTED_BOOK,
    STONE(true), OAK_LOG(true), IRON_ORE(true), ANCIENT_DEBRIS(true),
    WOODEN_SWORD(59), STONE_SWORD(131), IRON_SWORD(250), GOLDEN_SWORD(32), DIAMOND_SWORD(1561), NETHERITE_SWORD(2031),
    IRON_AXE(250), IRON_PICKAXE(250), BOW(384), SHIELD(336), BOWL,
    LEATHER_HELMET(55), LEATHER_CHESTPLATE(80), LEATHER_LEGGINGS(75), LEATHER_BOOTS(65),
    CHAINMAIL_HELMET(165), CHAINMAIL_CHESTPLATE(240), CHAINMAIL_LEGGINGS(225), CHAINMAIL_BOOTS(195),
    IRON_HELMET(165), IRON_CHESTPLATE(240), IRON_LEGGINGS(225), IRON_BOOTS(195),
    GOLDEN_HELMET(77), GOLDEN_CHESTPLATE(112), GOLDEN_LEGGINGS(105), GOLDEN_BOOTS(91),
    DIAMOND_HELMET(363), DIAMOND_CHESTPLATE(528), DIAMOND_LEGGINGS(495), DIAMOND_BOOTS(429),
    NETHERITE_HELMET(407), NETHERITE_CHESTPLATE(592), NETHERITE_LEGGINGS(555), NETHERITE_BOOTS(481),
    TURTLE_HELMET(275), ELYTRA(432);

    private final short maxDurability;
    private final boolean solid;

    Material() {
        this(0, false);
    }

    Material(int maxDurability) {
        this(maxDurability, false);
    }

    Material(boolean solid) {
        this(0, solid);
    }

    Material(int maxDurability, boolean solid) {
        this.maxDurability = (short) maxDurability;
        this.solid = solid;
    }

    public short getMaxDurability() { return maxDurability; }

    public boolean isAir() { return this == AIR; }

    public boolean isSolid() { return solid; }
}
