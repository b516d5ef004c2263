// Stand-in for the Bukkit API: the particles the plug-in names (a renderer is not rebuilt; they show nothing).
package org.bukkit;

public enum Particle {
    ANGRY_VILLAGER, BLOCK, CLOUD, CRIT, DAMAGE_INDICATOR, DRAGON_BREATH, ELECTRIC_SPARK, ENCHANT, ENCHANTED_HIT,
    END_ROD, EXPLOSION, FIREWORK, FLAME, FLASH, HAPPY_VILLAGER, HEART, LARGE_SMOKE, PORTAL, REVERSE_PORTAL, SMOKE,
    SNOWFLAKE, SONIC_BOOM, SOUL, SOUL_FIRE_FLAME, SWEEP_ATTACK, WITCH
}
