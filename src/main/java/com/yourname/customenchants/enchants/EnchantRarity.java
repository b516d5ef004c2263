/*
 * Rarity tiers, which the manager maps to lore colors and rarity labels.
 */
package com.yourname.customenchants.enchants;

public enum EnchantRarity {
    COMMON,
    RARE,
    EPIC,
    LEGENDARY,
    MYTHIC
}
