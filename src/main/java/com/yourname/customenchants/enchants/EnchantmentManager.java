/*
 * Keeps a registry of enchant implementations keyed by their getKey value, and reads and writes
 * enchant levels on items. Levels are stored in each item's persistent data container as integers,
 * under a plugin-namespaced key for each enchant. Item lore is rebuilt from that data whenever an
 * enchant is added, applied or removed. Each write fetches the meta, changes its data, rebuilds
 * lore into that same meta, and then sets the meta back on the item. Enchanted books carry the
 * same keyed level, so the same lookups read them.
 */
package com.yourname.customenchants.enchants;

import com.yourname.customenchants.CustomEnchants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class EnchantmentManager {

    private final CustomEnchants plugin;
    /**
     * Filled by loadEnchantments; because it is a HashMap, its iteration order, and with it the
     * order of lore lines, is unspecified.
     */
    private final Map<String, CustomEnchant> enchantments;

    public EnchantmentManager(CustomEnchants plugin) {
        this.plugin = plugin;
        this.enchantments = new HashMap<>();
        // Registration runs in the constructor, so lookups work as soon as the manager exists.
        loadEnchantments();
    }

    private void loadEnchantments() {
        // Register all enchantments
        registerEnchantment(new LifestealEnchant());
        registerEnchantment(new ExplodeEnchant());
        registerEnchantment(new PoisonBladeEnchant());
        registerEnchantment(new FreezeEnchant());
        registerEnchantment(new BlindingEnchant());
        registerEnchantment(new LightningStrikeEnchant());
        registerEnchantment(new BerserkerEnchant());
        registerEnchantment(new ExplosiveArrowEnchant());
        registerEnchantment(new ThornsAuraEnchant());
        registerEnchantment(new SoulSiphonEnchant());
        registerEnchantment(new DisarmEnchant());
        registerEnchantment(new PiercingEnchant());
        registerEnchantment(new ShieldBreakerEnchant());
        registerEnchantment(new BloodthirstEnchant());
        registerEnchantment(new SunflareEnchant());
        registerEnchantment(new EchoStepEnchant());
        registerEnchantment(new SoulguardEnchant());
        registerEnchantment(new GravityWellEnchant());
        registerEnchantment(new MindSpikeEnchant());
        registerEnchantment(new SonicBoomEnchant());

        registerEnchantment(new DashEnchant());
        registerEnchantment(new VengefulStrikeEnchant());
        registerEnchantment(new PhantomStepEnchant());
        registerEnchantment(new BulwarkEnchant());
        registerEnchantment(new EmberWardEnchant());
        registerEnchantment(new TimberEnchant());
        registerEnchantment(new ShatterEnchant());
        registerEnchantment(new CureTouchEnchant());
    }

    private void registerEnchantment(CustomEnchant enchant) {
        // A later enchant with the same key replaces the earlier one.
        enchantments.put(enchant.getKey(), enchant);
    }

    public CustomEnchant getEnchantment(String key) {
        return enchantments.get(key);
    }

    /**
     * Returns the map's live key view, which reflects later reloads rather than being a snapshot.
     */
    public Set<String> getEnchantmentKeys() {
        return enchantments.keySet();
    }

    /**
     * Returns a new map, so callers can't change the registry itself, though the enchant objects
     * inside are shared.
     */
    public Map<String, CustomEnchant> getAllEnchantments() {
        return new HashMap<>(enchantments);
    }

    public boolean hasCustomEnchantment(ItemStack item, String enchantKey) {
        if (item == null || !item.hasItemMeta()) {
            return false;
        }

        ItemMeta meta = item.getItemMeta();
        // The key pairs the plugin namespace with the enchant key, the same pairing every method
        // here uses, so a level written by one method is found by the others.
        NamespacedKey key = new NamespacedKey(plugin, enchantKey);

        return meta.getPersistentDataContainer().has(key, PersistentDataType.INTEGER);
    }

    public int getEnchantmentLevel(ItemStack item, String enchantKey) {
        // Returns 0 for a null item, an item without meta, or an item lacking the enchant, so 0
        // means not enchanted.
        if (!hasCustomEnchantment(item, enchantKey)) {
            return 0;
        }

        ItemMeta meta = item.getItemMeta();
        NamespacedKey key = new NamespacedKey(plugin, enchantKey);

        Integer level = meta.getPersistentDataContainer().get(key, PersistentDataType.INTEGER);
        return level != null ? level : 0;
    }

    public void addEnchantment(ItemStack item, String enchantKey, int level) {
        // Unknown keys are ignored; unlike applyEnchantment, this method accepts zero or negative
        // levels and reports nothing back.
        if (item == null || !enchantments.containsKey(enchantKey)) {
            return;
        }

        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return;
        }

        NamespacedKey key = new NamespacedKey(plugin, enchantKey);
        meta.getPersistentDataContainer().set(key, PersistentDataType.INTEGER, level);

        // Update lore
        updateItemLore(item, meta);
        // The meta is set back only after the lore is rebuilt, so the data change and the lore
        // change land on the item together.
        item.setItemMeta(meta);
    }

    public void removeEnchantment(ItemStack item, String enchantKey) {
        if (item == null || !hasCustomEnchantment(item, enchantKey)) {
            return;
        }

        ItemMeta meta = item.getItemMeta();
        NamespacedKey key = new NamespacedKey(plugin, enchantKey);
        // Lore is rebuilt after the removal, so the removed enchant's line disappears.
        meta.getPersistentDataContainer().remove(key);

        // Update lore
        updateItemLore(item, meta);
        item.setItemMeta(meta);
    }

    /**
     * Rebuilds lore in two passes: first it keeps the lines that don't look like enchant lore,
     * then it appends one line for each registered enchant found in the meta's data. Reading from
     * the passed meta rather than from the item lets it see the change the caller just made.
     */
    private void updateItemLore(ItemStack item, ItemMeta meta) {
        // Get existing non-custom enchantment lore
        List<String> lore = new ArrayList<>();

        if (meta.hasLore()) {
            for (String line : meta.getLore()) {
                // Any line whose uncolored text contains a registered display name counts as
                // enchant lore and is dropped, such as a plain note that mentions "Freeze".
                if (!isCustomEnchantmentLore(line)) {
                    lore.add(line);
                }
            }
        }

        // Add custom enchantment lore
        for (String enchantKey : enchantments.keySet()) {
            NamespacedKey key = new NamespacedKey(plugin, enchantKey);
            if (meta.getPersistentDataContainer().has(key, PersistentDataType.INTEGER)) {
                int level = meta.getPersistentDataContainer().get(key, PersistentDataType.INTEGER);
                CustomEnchant enchant = enchantments.get(enchantKey);

                String rarityColor = getRarityColor(enchant.getRarity());
                String levelStr = getRomanNumeral(level);

                // For example, Ember Ward at level 2 with rarity EPIC gives "§dEmber Ward II
                // §7(§dEPIC§7)".
                lore.add(rarityColor + enchant.getDisplayName() + " " + levelStr +
                        " §7(§" + getRarityColorCode(enchant.getRarity()) + enchant.getRarity().name() + "§7)");
            }
        }

        meta.setLore(lore);
    }

    private boolean isCustomEnchantmentLore(String line) {
        // Matching is by substring on color-stripped text, so formatting codes don't prevent a
        // match.
        String stripped = ChatColor.stripColor(line);
        for (CustomEnchant enchant : enchantments.values()) {
            if (stripped.contains(enchant.getDisplayName())) {
                return true;
            }
        }
        return false;
    }

    public ItemStack createEnchantedBook(String enchantKey, int level) {
        if (!enchantments.containsKey(enchantKey)) {
            // An unknown key yields null instead of a book.
            return null;
        }

        CustomEnchant enchant = enchantments.get(enchantKey);
        ItemStack book = new ItemStack(Material.ENCHANTED_BOOK);
        ItemMeta meta = book.getItemMeta();

        String rarityColor = getRarityColor(enchant.getRarity());
        String levelStr = getRomanNumeral(level);

        // The book's lore is written here directly rather than through updateItemLore, so it also
        // carries the description, rarity and usage lines.
        meta.setDisplayName(rarityColor + "Enchanted Book");

        List<String> lore = new ArrayList<>();
        lore.add(rarityColor + enchant.getDisplayName() + " " + levelStr);
        lore.add("§7" + enchant.getDescription());
        lore.add("§7Rarity: §" + getRarityColorCode(enchant.getRarity()) + enchant.getRarity().name());
        lore.add("");
        lore.add("§7Use in anvil to apply to weapons");

        meta.setLore(lore);

        NamespacedKey key = new NamespacedKey(plugin, enchantKey);
        // Storing the level under the same key lets hasCustomEnchantment and getEnchantmentLevel
        // read books like any other item.
        meta.getPersistentDataContainer().set(key, PersistentDataType.INTEGER, level);

        book.setItemMeta(meta);
        return book;
    }

    public Map<String, Integer> getCustomEnchantments(ItemStack item) {
        Map<String, Integer> enchants = new HashMap<>();

        if (item == null || !item.hasItemMeta()) {
            return enchants;
        }

        ItemMeta meta = item.getItemMeta();

        // Only registered keys are scanned, so data under a key that is no longer registered is
        // left out; a null or meta-less item gives an empty map.
        for (String enchantKey : enchantments.keySet()) {
            NamespacedKey key = new NamespacedKey(plugin, enchantKey);
            if (meta.getPersistentDataContainer().has(key, PersistentDataType.INTEGER)) {
                int level = meta.getPersistentDataContainer().get(key, PersistentDataType.INTEGER);
                enchants.put(enchantKey, level);
            }
        }

        return enchants;
    }

    /**
     * MYTHIC has no case and falls through to the default "§7", and getRarityColorCode does the
     * same with "7".
     */
    private String getRarityColor(EnchantRarity rarity) {
        switch (rarity) {
            case COMMON: return "§f";
            case RARE: return "§9";
            case EPIC: return "§d";
            case LEGENDARY: return "§6";
            default: return "§7";
        }
    }

    private String getRarityColorCode(EnchantRarity rarity) {
        switch (rarity) {
            case COMMON: return "f";
            case RARE: return "9";
            case EPIC: return "d";
            case LEGENDARY: return "6";
            default: return "7";
        }
    }

    /**
     * Levels 1 to 5 become numerals, and any other number, such as 0 or 6, is printed as plain
     * digits.
     */
    private String getRomanNumeral(int number) {
        switch (number) {
            case 1: return "I";
            case 2: return "II";
            case 3: return "III";
            case 4: return "IV";
            case 5: return "V";
            default: return String.valueOf(number);
        }
    }

    public boolean applyEnchantment(ItemStack item, String enchantKey, int level) {
        // Rejects null items, levels of zero or below, and unknown keys, returning false so that
        // callers can report the failure.
        if (item == null || level <= 0 || !enchantments.containsKey(enchantKey)) {
            return false;
        }

        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return false;
        }

        // Add the enchantment data to the item's persistent data
        NamespacedKey key = new NamespacedKey(plugin, enchantKey);
        meta.getPersistentDataContainer().set(key, PersistentDataType.INTEGER, level);

        updateItemLore(item, meta);
        item.setItemMeta(meta);
        return true;
    }

    public void reloadEnchantments() {
        // Clearing first drops keys that are no longer registered; the enchants are then rebuilt
        // as new instances.
        enchantments.clear();
        loadEnchantments();
    }
}
