/*
 * Drives the plug-in's anvil, enchanting-table and grindstone handling through console lines. Each
 * test starts a fresh server with Steve as op and builds items with /ce test on the held item and
 * /ce give, whose book the tests read from slot 1. It then runs anvil, enchant or grind and checks
 * the printed result and the custom enchantments read back through the plug-in's enchantment
 * manager. Outcomes that depend on random enchanting rolls are retried up to a fixed count.
 */
package com.yourname.customenchants;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.Repairable;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The anvil, the enchanting table and the grindstone, used through the console. */
class WorkstationTest {

    @TempDir
    Path folder;

    /**
     * Set by start, so each test works on the Game from its own start call.
     */
    Game game;

    /**
     * Any config lines become config.yml before the server starts, and the inventory is returned
     * so tests can edit items directly.
     */
    PlayerInventory start(String... configYaml) throws Exception {
        game = new Game(folder, configYaml);
        game.run("join Steve op");
        return Bukkit.getPlayer("Steve").getInventory();
    }

    /**
     * Reads the main-hand item again on every call, so it sees items replaced by hold or by a
     * workstation result.
     */
    Map<String, Integer> heldEnchantments() {
        ItemStack held = Bukkit.getPlayer("Steve").getInventory().getItemInMainHand();
        return CustomEnchants.getInstance().getEnchantmentManager().getCustomEnchantments(held);
    }

    @Test
    void anvilAppliesTheBookWithItsRepairCost() throws Exception {
        PlayerInventory inventory = start();
        game.run("hold Steve DIAMOND_SWORD", "Steve: /ce give Steve lifesteal 2");
        String out = game.run("anvil Steve 1");
        // The book's lifesteal II shows in the lore with its rarity, and the anvil's level cost is
        // printed after it.
        assertTrue(out.contains("Result: DIAMOND_SWORD lore [Lifesteal II (EPIC)]\nThe anvil asks 17 levels"), out);
        // The book in slot 1 is used up by the anvil.
        assertEquals(null, inventory.getItem(1));
    }

    @Test
    void anvilCombinesEqualLevelsUpToTheMaximumElseKeepsTheHigher() throws Exception {
        start();
        game.run("hold Steve DIAMOND_SWORD", "Steve: /ce test lifesteal 2", "Steve: /ce give Steve lifesteal 2", "anvil Steve 1");
        // Two level-2 enchantments combine into level 3.
        assertEquals(Map.of("lifesteal", 3), heldEnchantments());
        game.run("Steve: /ce give Steve lifesteal 3", "anvil Steve 1");
        // Level 3 plus level 3 stays at 3, the highest lifesteal these assertions allow.
        assertEquals(Map.of("lifesteal", 3), heldEnchantments());
        game.run("Steve: /ce give Steve freeze 2", "Steve: /ce test freeze 3", "anvil Steve 1");
        // The book's freeze 2 loses to the sword's freeze 3, and lifesteal is kept.
        assertEquals(Map.of("lifesteal", 3, "freeze", 3), heldEnchantments());
    }

    @Test
    void anvilGivesNoResultWithoutStackingOrForAnItemTheBookCannotTake() throws Exception {
        start("enchantments:\n  allow-stacking: false");
        game.run("hold Steve DIAMOND_SWORD", "Steve: /ce give Steve soulguard 1");
        // The sword carries nothing yet, so stacking plays no part in this refusal.
        assertEquals("No result\n", game.run("anvil Steve 1"));
        // The chestplate takes the soulguard book still in slot 1, and then a lifesteal book is
        // given.
        game.run("hold Steve DIAMOND_CHESTPLATE", "anvil Steve 1", "Steve: /ce give Steve lifesteal 1");
        assertEquals(Map.of("soulguard", 1), heldEnchantments());
        // The lifesteal book finds no result on the chestplate, which keeps only soulguard.
        assertEquals("No result\n", game.run("anvil Steve 1"));
    }

    @Test
    void enchantingTableRaisesTheOfferAndAddsCustomEnchantments() throws Exception {
        start("enchantments:\n  table-custom-chance: 1");
        boolean raised = false;
        // The raised offer appears only on some rolls, so up to 50 tries are made.
        for (int i = 0; i < 50 && !raised; i++) {
            raised = game.run("hold Steve DIAMOND_SWORD", "enchant Steve 20").contains("for 22 levels");
        }
        assertTrue(raised);

        int tries = 0;
        do {
            // A plain BOOK is enchanted again until it carries custom enchantments, and then it
            // must have become an ENCHANTED_BOOK.
            game.run("hold Steve BOOK", "enchant Steve 30");
        } while (heldEnchantments().isEmpty() && ++tries < 50);
        assertFalse(heldEnchantments().isEmpty());
        assertEquals(Material.ENCHANTED_BOOK, Bukkit.getPlayer("Steve").getInventory().getItemInMainHand().getType());
    }

    @Test
    void enchantingTableAddsOnlyWhatItIsAllowedTo() throws Exception {
        start("enchantments:\n  table-custom-chance: 1\n  enable-enchantment-table: false");
        for (int i = 0; i < 20; i++) {
            // With the table disabled, the offer stays at 20 levels and no custom enchantment
            // appears in any of the 20 rolls.
            assertTrue(game.run("hold Steve DIAMOND_SWORD", "enchant Steve 20").contains("for 20 levels"));
            assertTrue(heldEnchantments().isEmpty());
        }

        // Sets enchantment-table for every known key, true only for freeze; writing this replaces
        // the earlier file, and /ce reload applies it.
        StringBuilder yaml = new StringBuilder("enchantments:\n  table-custom-chance: 1\n  custom:\n");
        for (String key : CustomEnchants.getInstance().getEnchantmentManager().getEnchantmentKeys()) {
            yaml.append("    ").append(key).append(":\n      enchantment-table: ").append(key.equals("freeze")).append('\n');
        }
        game.writeConfig(yaml.toString());
        game.run("/ce reload");
        for (int i = 0; i < 20; i++) {
            game.run("hold Steve DIAMOND_SWORD", "enchant Steve 30");
            // Each roll on a newly held sword gives either no custom enchantment or freeze alone.
            assertTrue(Map.of().equals(heldEnchantments()) || heldEnchantments().keySet().equals(Set.of("freeze")));
        }
    }

    @Test
    void grindstoneTakesAllEnchantmentsAndTheRepairCostOff() throws Exception {
        PlayerInventory inventory = start();
        // The sword gets freeze, then lifesteal and a repair cost from the anvil, and below that a
        // vanilla enchantment and a curse.
        game.run("hold Steve DIAMOND_SWORD", "Steve: /ce test freeze 1", "Steve: /ce give Steve lifesteal 2", "anvil Steve 1");
        inventory.getItemInMainHand().addUnsafeEnchantment(Enchantment.SHARPNESS, 3);
        inventory.getItemInMainHand().addUnsafeEnchantment(Enchantment.VANISHING_CURSE, 1);
        // Grinding leaves only the curse.
        assertEquals("Result: DIAMOND_SWORD enchantments {VANISHING_CURSE=1}\n", game.run("grind Steve"));
        ItemStack sword = inventory.getItemInMainHand();
        // The grindstone also resets the repair cost the anvil set.
        assertEquals(0, ((Repairable) sword.getItemMeta()).getRepairCost());

        game.run("Steve: /ce give Steve lifesteal 2");
        // Moves the lifesteal book from slot 1 into the hand.
        inventory.setItemInMainHand(inventory.getItem(1));
        inventory.setItem(1, null);
        EnchantmentStorageMeta book = (EnchantmentStorageMeta) inventory.getItemInMainHand().getItemMeta();
        book.addStoredEnchant(Enchantment.SHARPNESS, 3, true);
        inventory.getItemInMainHand().setItemMeta(book);
        // A book stripped of every stored enchantment comes back as a plain BOOK, and grinding it
        // again finds nothing to take.
        assertEquals("Result: BOOK\n", game.run("grind Steve"));
        assertEquals("No result\n", game.run("grind Steve"));
    }

    @Test
    void grindstoneRepairsTwoItemsRemovingOrKeepingTheHigherEnchantments() throws Exception {
        PlayerInventory inventory = start();
        // Runs once with grindstone-removes-on-repair on and once off, reloading the config each
        // time.
        for (boolean removes : new boolean[] {true, false}) {
            game.writeConfig("enchantments:\n  grindstone-removes-on-repair: " + removes);
            game.run("/ce reload", "hold Steve IRON_SWORD", "Steve: /ce test lifesteal 2");
            // Durability here counts damage: 100 of 250 leaves 150, and this sword is then placed
            // in slot 1.
            inventory.getItemInMainHand().setDurability((short) 100);
            inventory.setItem(1, inventory.getItemInMainHand());
            game.run("hold Steve IRON_SWORD", "Steve: /ce test lifesteal 1", "Steve: /ce test freeze 1");
            // The second sword has 200 damage, so 50 left, and it also gets a curse.
            inventory.getItemInMainHand().setDurability((short) 200);
            inventory.getItemInMainHand().addUnsafeEnchantment(Enchantment.VANISHING_CURSE, 1);

            game.run("grind Steve 1");
            // Remaining durability 150 plus 50 plus a bonus of 12 gives 212, so the repaired sword
            // has 250 - 212 = 38 damage.
            assertEquals(250 - (150 + 50 + 12), inventory.getItemInMainHand().getDurability());
            // When enchantments are kept, the higher level of each wins: lifesteal 2 over 1, with
            // freeze 1 added.
            assertEquals(removes ? Map.of() : Map.of("lifesteal", 2, "freeze", 1), heldEnchantments());
            // The curse stays in both runs.
            assertEquals(Map.of(Enchantment.VANISHING_CURSE, 1), inventory.getItemInMainHand().getEnchantments());
            // The second input is consumed.
            assertEquals(null, inventory.getItem(1));
        }
    }
}
