/*
 * Runs the customenchants command end to end through the Game harness: each test gets a fresh Game
 * in a temporary folder, issues lines and checks the chat and console text they produce. A line
 * prefixed with a name and a colon is sent by that player, and a bare slash line comes from the
 * console, shown as [CONSOLE]. The tests cover help, list, give, test, rolltable, reload, books
 * and tab completion, including each refusal message.
 */
package com.yourname.customenchants;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandTest {

    /**
     * JUnit gives each test its own empty folder, so the saved config starts from the default
     * every time.
     */
    @TempDir
    Path folder;

    Game game;

    @BeforeEach
    void start() throws Exception {
        game = new Game(folder);
        // Steve joins with op and Alex without; every permission refusal below depends on that
        // split.
        game.run("join Steve op", "join Alex");
    }

    @Test
    void startSavesTheConfigAndRegistersTheCommandUnderItsAlias() throws Exception {
        assertTrue(Files.readString(game.config()).contains("allow-stacking: true"));
        assertTrue(game.run("/customenchants help").contains("=== Custom Enchants Help ==="));
        assertTrue(game.run("/ce help").contains("=== Custom Enchants Help ==="));
        assertTrue(game.run("stop").contains("Stopping the server"));
    }

    @Test
    void noWordHelpAndUnknownWordsPrintTheHelp() {
        for (String line : new String[] {"Steve: /ce", "Steve: /ce help", "Steve: /ce nonsense"}) {
            String out = game.run(line);
            assertTrue(out.contains("[Steve] === Custom Enchants Help ==="), line);
            assertTrue(out.contains("/ce give <player> <enchant> <level> - Give enchanted book"), line);
        }
    }

    @Test
    void listShowsAllEnchantmentsWithRarityStateDescriptionAndMaxLevel() {
        String out = game.run("/ce list");
        // Splitting on a marker and subtracting one counts how often it occurs; the -1 limit keeps
        // a trailing empty piece, so a marker at the very end still counts. All 28 enchantments
        // must show as enabled.
        assertEquals(28, out.split(" - Enabled", -1).length - 1);
        assertTrue(out.contains("[CONSOLE] Lifesteal (EPIC) - Enabled\n[CONSOLE]   Heals you for a portion of damage dealt\n"
                + "[CONSOLE]   Max Level: 3"));
    }

    @Test
    void givePutsTheBookInTheInventoryOrDropsItWhenFull() {
        String out = game.run("Steve: /ce give Alex lifesteal 2");
        assertTrue(out.contains("[Steve] Gave Alex a Lifesteal 2 enchanted book!"));
        assertTrue(out.contains("[Alex] You received a Lifesteal 2 enchanted book!"));
        // The lore gives the level in Roman numerals: level 2 shows as Lifesteal II.
        assertTrue(game.run("show Alex").contains("main hand: ENCHANTED_BOOK \"Enchanted Book\" lore [Lifesteal II | "));

        // The first book plus these 35 fill all 36 inventory slots, so the next give finds no room
        // and drops its book.
        for (int i = 1; i < 36; i++) {
            game.run("/ce give Alex freeze 1");
        }
        out = game.run("/ce give Alex freeze 1");
        assertTrue(out.contains("Dropped ENCHANTED_BOOK"));
        assertTrue(out.contains("[Alex] Your inventory was full, so the enchanted book was dropped!"));
    }

    @Test
    void giveAndTestRefuseWhatIsWrong() {
        assertTrue(game.run("Alex: /ce give Alex lifesteal 2").contains("[Alex] You don't have permission to give enchanted books!"));
        assertTrue(game.run("Steve: /ce give Alex lifesteal").contains("[Steve] Usage: /ce give <player> <enchant> <level>"));
        assertTrue(game.run("Steve: /ce give Nobody lifesteal 2").contains("[Steve] Player not found: Nobody"));
        assertTrue(game.run("Steve: /ce give Alex nothing 2").contains("[Steve] Unknown enchantment: nothing"));
        assertTrue(game.run("Steve: /ce give Alex lifesteal two").contains("[Steve] Invalid level: two"));
        // Lifesteal's maximum is 3, so both 4 and 0 fall outside the range 1 to 3.
        assertTrue(game.run("Steve: /ce give Alex lifesteal 4").contains("[Steve] Level must be between 1 and 3"));
        assertTrue(game.run("Steve: /ce give Alex lifesteal 0").contains("[Steve] Level must be between 1 and 3"));

        // Each line trips a different check of the test subcommand, from a console sender through
        // a missing held item to an out-of-range level.
        assertTrue(game.run("/ce test freeze 1").contains("[CONSOLE] This command can only be used by players!"));
        assertTrue(game.run("Steve: /ce test freeze").contains("[Steve] Usage: /ce test <enchant> <level>"));
        assertTrue(game.run("Alex: /ce test freeze 1").contains("[Alex] You don't have permission to test enchantments!"));
        assertTrue(game.run("Steve: /ce test freeze 1").contains("[Steve] You must be holding an item to test enchantments!"));
        game.run("hold Steve DIAMOND_SWORD");
        assertTrue(game.run("Steve: /ce test nothing 1").contains("[Steve] Unknown enchantment: nothing"));
        assertTrue(game.run("Steve: /ce test freeze x").contains("[Steve] Invalid level: x"));
        assertTrue(game.run("Steve: /ce test freeze 4").contains("[Steve] Level must be between 1 and 3"));
        // None of the refused commands changed the held sword: it still carries no item meta.
        assertFalse(Bukkit.getPlayer("Steve").getInventory().getItemInMainHand().hasItemMeta());
    }

    @Test
    void testEnchantsTheHeldItemWithItsLoreLine() {
        game.run("hold Steve DIAMOND_SWORD");
        assertTrue(game.run("Steve: /ce test freeze 3").contains("[Steve] Applied Freeze 3 to your diamond sword!"));
        assertTrue(game.run("show Steve").contains("main hand: DIAMOND_SWORD lore [Freeze III (RARE)]"));
    }

    @Test
    void rolltableRollsThreeEnabledEnchantmentsForPermittedPlayers() {
        String out = game.run("Steve: /ce rolltable");
        for (int i = 1; i <= 3; i++) {
            // Each of the three lines needs a one- or two-word capitalised name, a level from 1 to
            // 5 and a cost; (?s) lets .* match across the surrounding lines.
            assertTrue(out.matches("(?s).*\\[Steve] " + i + "\\. [A-Z][a-z]+( [A-Z][a-z]+)? [1-5] - Cost: \\d+ levels\n.*"), out);
        }
        assertTrue(game.run("/ce rolltable").contains("[CONSOLE] This command can only be used by players!"));
        assertTrue(game.run("Alex: /ce rolltable").contains("[Alex] You don't have permission to simulate enchantment tables!"));
    }

    @Test
    void reloadReadsTheConfigAgainForPermittedSenders() throws Exception {
        assertTrue(game.run("Alex: /ce reload").contains("[Alex] You don't have permission to reload the plugin!"));
        // Rewrites the saved file so that lifesteal is disabled, then checks that the list output
        // shows the change after reload.
        game.writeConfig(Files.readString(game.config()).replaceFirst("lifesteal:\n    enabled: true", "lifesteal:\n    enabled: false"));
        assertTrue(game.run("Steve: /ce reload").contains("[Steve] Custom Enchants configuration and enchantments reloaded!"));
        assertTrue(game.run("/ce list").contains("Lifesteal (EPIC) - Disabled"));
    }

    @Test
    void booksAnswersPlayersOnly() {
        assertTrue(game.run("Alex: /ce books").contains("[Alex] Custom enchants GUI coming soon! Stay tuned."));
        // A console sender gets no output at all from books.
        assertEquals("", game.run("/ce books"));
    }

    @Test
    void tabCompletesEachArgument() {
        // The first argument offers every subcommand except books.
        assertEquals("Completions: list, give, test, rolltable, reload, help\n", game.run("tab Steve /ce "));
        assertEquals("Completions: Steve, Alex\n", game.run("tab Steve /ce give "));
        // The third argument after give offers all 28 enchantment keys.
        assertEquals(28, game.run("tab Steve /ce give Alex ").split(", ").length);
        // Level completions run from 1 to the enchantment's maximum: 3 for freeze, 4 for bulwark
        // below.
        assertEquals("Completions: 1, 2, 3\n", game.run("tab Steve /ce give Alex freeze "));
        assertTrue(game.run("tab Steve /ce test ").contains("sonic_boom"));
        assertEquals("Completions: 1, 2, 3, 4\n", game.run("tab Steve /ce test bulwark "));
        // list takes no further argument, so nothing is offered.
        assertEquals("Completions: \n", game.run("tab Steve /ce list "));
    }
}
