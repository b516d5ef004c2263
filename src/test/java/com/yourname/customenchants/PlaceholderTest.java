/*
 * Checks the plug-in's PlaceholderAPI expansion end to end. Steve joins as op and holds a diamond
 * sword that gets lifesteal 2 and freeze 1 through /ce test. Each papi line then expands its
 * placeholders for him, and the printed text is compared.
 */
package com.yourname.customenchants;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The PlaceholderAPI expansion, registered at start and asked through PlaceholderAPI. */
class PlaceholderTest {

    @TempDir
    Path folder;

    @Test
    void eachPlaceholderAnswersForTheHeldItemsAndTheEnchantments() throws Exception {
        Game game = new Game(folder);
        game.run("join Steve op", "hold Steve DIAMOND_SWORD", "Steve: /ce test lifesteal 2", "Steve: /ce test freeze 1");

        // Freeze sits on the main-hand sword, so the empty offhand reports 0 for it.
        assertEquals("2 2 0\n", game.run("papi Steve %customenchants_mainhand_lifesteal% %customenchants_mainhand_count% "
                + "%customenchants_offhand_freeze%"));
        String list = game.run("papi Steve %customenchants_mainhand_list%");
        // The order of the list is not fixed, so both orders pass.
        assertTrue(list.equals("Lifesteal 2, Freeze 1\n") || list.equals("Freeze 1, Lifesteal 2\n"), list);
        assertEquals("true false\n", game.run("papi Steve %customenchants_has_freeze% %customenchants_has_dash%"));
        assertEquals("Sunflare EPIC\n", game.run("papi Steve %customenchants_enchant_sunflare_name% %customenchants_enchant_sunflare_rarity%"));

        // Unknown parameters answer 0 or Unknown, while a placeholder the expansion does not
        // recognise is left as typed.
        assertEquals("0 Unknown Unknown %customenchants_nonsense%\n", game.run("papi Steve %customenchants_mainhand_nothing% "
                + "%customenchants_enchant_nothing_name% %customenchants_enchant_nothing_rarity% %customenchants_nonsense%"));

        // With an empty hand, the list reads None and both counts fall to 0.
        game.run("hold Steve AIR");
        assertEquals("None 0 0\n", game.run("papi Steve %customenchants_mainhand_list% %customenchants_mainhand_count% "
                + "%customenchants_mainhand_lifesteal%"));
    }
}
