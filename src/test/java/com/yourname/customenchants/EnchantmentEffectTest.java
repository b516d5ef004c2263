/*
 * Setup writes a config that makes each chance-based enchantment fire every time and removes
 * Phantom Step's crouch wait, then adds Steve, Alex and a zombie at 3 64 0. The helpers equip
 * Steve by holding a fresh item and running /ce test on it, then equipping it when it is armour.
 * Each test performs an attack, right-click, shot, block break, hit of damage or sneak through
 * Game commands and checks health, potion effects, velocity, items or the printed lines. Expected
 * numbers are written as formulas, with a bare diamond-sword hit counted as 7 damage.
 */
package com.yourname.customenchants;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each enchantment when its trigger happens, through the events the server fires. */
class EnchantmentEffectTest {

    /**
     * Chances of 1 make every roll succeed, and a crouch time of 0 makes a single sneak enough, so
     * outcomes do not depend on randomness.
     */
    static final String CHANCES_AT_ONE = """
            enchantments:
              lightning_strike: {base-chance: 1}
              disarm: {chance-per-level: 1}
              shield_breaker: {chance-per-level: 1}
              sunflare: {crit-chance-per-level: 1}
              sonic_boom: {crit-chance-per-level: 1}
              phantom_step: {crouch-time: 0}
            """;

    @TempDir
    Path folder;

    Game game;
    Player steve;
    LivingEntity zombie;

    @BeforeEach
    void start() throws Exception {
        game = new Game(folder, CHANCES_AT_ONE);
        game.run("join Steve op", "join Alex", "spawn Zombie 3 64 0");
        steve = Bukkit.getPlayer("Steve");
        zombie = game.entity("Zombie");
    }

    /** Steve holds a new item of that material with the enchantment. */
    void hold(String material, String enchantment, int level) {
        // /ce test enchants whatever Steve holds, so the item must be held before the command
        // runs.
        game.run("hold Steve " + material, "Steve: /ce test " + enchantment + " " + level);
    }

    void wear(String material, String enchantment, int level) {
        hold(material, enchantment, level);
        game.run("equip Steve");
    }

    // Hitting a living entity with the held item

    @Test
    void lifestealHealsByTheHitsDamage() {
        game.run("hurt Steve 10 FALL");
        hold("DIAMOND_SWORD", "lifesteal", 3);
        // Steve at 10 health hits for 7 with Lifesteal 3 and heals 7 × 0.45 = 3.15, which is
        // reported as 3.1.
        assertTrue(game.run("attack Steve Zombie").contains("[Steve] ❤ Healed for 3.1 health!"));
        assertEquals(10 + 7 * 0.45, steve.getHealth(), 1e-9);
    }

    @Test
    void explodeRecordsAnExplosionAndDealsBonusDamage() {
        hold("DIAMOND_SWORD", "explode", 2);
        assertTrue(game.run("attack Steve Zombie").contains("Explosion at 3.00 64.00 0.00, power 1.0"));
        // The zombie loses 7 from the hit plus 2 bonus damage from Explode 2.
        assertEquals(20 - 2 - 7, zombie.getHealth(), 1e-9);
    }

    @Test
    void poisonBladePoisons() {
        hold("DIAMOND_SWORD", "poison_blade", 2);
        game.run("attack Steve Zombie");
        PotionEffect poison = effect(zombie, PotionEffectType.POISON);
        // Poison Blade 2 gives 100 ticks of poison at amplifier 1.
        assertEquals(100, poison.getDuration());
        assertEquals(1, poison.getAmplifier());
    }

    @Test
    void freezeSlowsAndTiresTheTarget() {
        hold("DIAMOND_SWORD", "freeze", 2);
        game.run("attack Steve Zombie");
        // Freeze 2 gives Slowness amplifier 3 and 40 ticks of Mining Fatigue, but no Weakness at
        // this level.
        assertEquals(3, effect(zombie, PotionEffectType.SLOWNESS).getAmplifier());
        assertEquals(40, effect(zombie, PotionEffectType.MINING_FATIGUE).getDuration());
        assertFalse(zombie.hasPotionEffect(PotionEffectType.WEAKNESS));
    }

    @Test
    void blindingBlindsAndAtLevelTwoNauseates() {
        hold("DIAMOND_SWORD", "blinding", 2);
        game.run("attack Steve Zombie");
        // Blinding 2 lasts 140 ticks, and at this level it adds Nausea.
        assertEquals(140, effect(zombie, PotionEffectType.BLINDNESS).getDuration());
        assertTrue(zombie.hasPotionEffect(PotionEffectType.NAUSEA));
    }

    @Test
    void lightningStrikeStrikesTheTarget() {
        hold("DIAMOND_SWORD", "lightning_strike", 1);
        assertTrue(game.run("attack Steve Zombie").contains("Lightning strikes at 3.00 64.00 0.00"));
    }

    @Test
    void soulSiphonDealsMoreToAWoundedTarget() {
        game.run("hurt Zombie 10 FALL");
        hold("DIAMOND_SWORD", "soul_siphon", 2);
        game.run("attack Steve Zombie");
        // With the zombie at half health, the bonus is expected to be 2 × 2 × 0.5 = 2 on top of
        // the hit's 7, which leaves 1.
        assertEquals(10 - 2 * 2 * 0.5 - 7, zombie.getHealth(), 1e-9);
    }

    @Test
    void disarmTakesThePlayersWeaponAndGivesItBack() {
        game.run("hold Alex IRON_SWORD");
        hold("DIAMOND_SWORD", "disarm", 1);
        assertTrue(game.run("attack Steve Alex").contains("[Alex] ⚔ You have been disarmed!"));
        Player alex = Bukkit.getPlayer("Alex");
        assertEquals(Material.AIR, alex.getInventory().getItemInMainHand().getType());
        // The sword returns exactly 60 ticks after the hit: it is still gone after 59 ticks and
        // back on the 60th.
        game.run("wait 59");
        assertEquals(Material.AIR, alex.getInventory().getItemInMainHand().getType());
        assertTrue(game.run("wait 1").contains("[Alex] ⚔ Your weapon has been returned!"));
        assertEquals(Material.IRON_SWORD, alex.getInventory().getItemInMainHand().getType());

        // Second round: Alex is offline when the 60 ticks pass, so the retry loop returns the
        // sword only after Alex rejoins, and because Alex is holding a bowl the sword goes to slot
        // 1.
        game.run("attack Steve Alex", "hold Alex BOWL", "quit Alex", "wait 60");
        assertTrue(game.run("join Alex", "wait 20").contains("[Alex] ⚔ Your weapon has been returned!"));
        assertEquals(Material.BOWL, alex.getInventory().getItemInMainHand().getType());
        assertEquals(Material.IRON_SWORD, alex.getInventory().getItem(1).getType());
    }

    @Test
    void piercingDealsDamageThroughArmour() {
        game.run("armor Zombie 10");
        hold("DIAMOND_SWORD", "piercing", 2);
        game.run("attack Steve Zombie");
        // Against 10 armour, Piercing 2 adds 7 × 0.5 × 0.3 = 1.05 on top of the 7-damage hit.
        assertEquals(20 - 7 * 0.5 * 0.3 - 7, zombie.getHealth(), 1e-9);
    }

    @Test
    void shieldBreakerTakesTheShieldForAWhile() {
        game.run("hold Alex SHIELD", "equip Alex offhand");
        hold("DIAMOND_SWORD", "shield_breaker", 1);
        game.run("attack Steve Alex");
        Player alex = Bukkit.getPlayer("Alex");
        assertEquals(Material.AIR, alex.getInventory().getItemInOffHand().getType());
        game.run("wait 100");
        assertEquals(Material.SHIELD, alex.getInventory().getItemInOffHand().getType());

        // With a bowl in the off hand on return, the shield goes through addItem and lands in the
        // empty main hand.
        game.run("attack Steve Alex", "hold Alex BOWL", "equip Alex offhand", "quit Alex", "wait 100", "join Alex", "wait 20");
        assertEquals(Material.BOWL, alex.getInventory().getItemInOffHand().getType());
        assertEquals(Material.SHIELD, alex.getInventory().getItemInMainHand().getType());
    }

    @Test
    void bloodthirstRegeneratesFromDamageDealt() {
        game.run("hurt Steve 10 FALL");
        hold("DIAMOND_SWORD", "bloodthirst", 2);
        game.run("attack Steve Zombie", "wait 100");
        // Bloodthirst 2 restores 7 × 0.05 × 2 = 0.7 health over the 100 ticks waited.
        assertEquals(10 + 7 * 0.05 * 2, steve.getHealth(), 1e-9);
    }

    @Test
    void sunflareBlindsAndWeakensThoseNearTheTarget() {
        game.run("spawn Far 20 64 0");
        hold("DIAMOND_SWORD", "sunflare", 1);
        game.run("attack Steve Zombie");
        assertTrue(zombie.hasPotionEffect(PotionEffectType.BLINDNESS) && zombie.hasPotionEffect(PotionEffectType.WEAKNESS));
        // Far, at 20 blocks from the target, and Steve, the attacker, both escape the flare.
        assertFalse(game.entity("Far").hasPotionEffect(PotionEffectType.BLINDNESS));
        assertFalse(steve.hasPotionEffect(PotionEffectType.BLINDNESS));
    }

    @Test
    void echoStepTeleportsBehindTheTarget() {
        hold("DIAMOND_SWORD", "echo_step", 1);
        game.run("attack Steve Zombie");
        // The zombie stands at x 3, and Steve ends up at 4.5, on its far side.
        assertEquals(4.5, steve.getLocation().getX(), 1e-9);
    }

    @Test
    void gravityWellPullsAndSlowsThoseNearTheTarget() {
        hold("DIAMOND_SWORD", "gravity_well", 1);
        game.run("attack Steve Zombie");
        LivingEntity alex = game.entity("Alex");
        // Alex is pulled with positive x velocity and slowed, while Steve, the attacker, is not
        // moved.
        assertTrue(alex.getVelocity().getX() > 0);
        assertTrue(alex.hasPotionEffect(PotionEffectType.SLOWNESS));
        assertEquals(0, steve.getVelocity().length());
    }

    @Test
    void mindSpikeConfusesTheTarget() {
        hold("DIAMOND_SWORD", "mind_spike", 1);
        game.run("attack Steve Zombie");
        assertTrue(zombie.hasPotionEffect(PotionEffectType.NAUSEA));
        // Against a player target, Mind Spike also sends a chat message.
        assertTrue(game.run("attack Steve Alex").contains("[Alex] ✦ Your mind feels scrambled... movement feels wrong!"));
    }

    @Test
    void sonicBoomDamagesAndKnocksBackAlongTheLine() {
        game.run("spawn Aside 3 64 10");
        hold("DIAMOND_SWORD", "sonic_boom", 1);
        game.run("attack Steve Zombie", "wait 20");
        // After 20 ticks the zombie has lost 7 from the hit and 2 from the boom; Aside, 10 blocks
        // off the line, is untouched.
        assertEquals(20 - 7 - 2, zombie.getHealth(), 1e-9);
        assertTrue(zombie.getVelocity().getX() > 0);
        assertEquals(20, game.entity("Aside").getHealth());
    }

    @Test
    void vengefulStrikeMultipliesTheHitWhenLow() {
        game.run("hurt Steve 12 FALL");
        hold("DIAMOND_SWORD", "vengeful_strike", 1);
        game.run("attack Steve Zombie");
        // Steve at 8 of 20 health expects a multiplier of 1 + 0.15 + 0.6 × 0.5 = 1.45, so the hit
        // deals 10.15, and no metadata is left afterwards.
        assertEquals(20 - 7 * (1 + 0.15 + 0.6 * 0.5), zombie.getHealth(), 1e-9);
        assertFalse(steve.hasMetadata("vengeful_strike_multiplier"));
    }

    // Right-clicking with the held sword, and Dash's strike after it

    @Test
    void dashLaunchesForwardThenStrikesHarderAndCoolsDown() {
        hold("DIAMOND_SWORD", "dash", 1);
        game.run("rightclick Steve");
        assertEquals(0.5, steve.getVelocity().getZ(), 1e-9);
        // The regex accepts either 4 or 5 seconds of cooldown left.
        assertTrue(game.run("rightclick Steve").matches("\\[Steve] ⚡ Dash is on cooldown for [45] seconds!\n"));
        assertTrue(game.run("attack Steve Zombie").contains("[Steve] ⚡ Dash Strike! +1.5 damage!"));
        // The next hit adds 1.5 damage: 20 - 1.5 - 7 = 11.5.
        assertEquals(20 - 1.5 - 7, zombie.getHealth(), 1e-9);
    }

    // An arrow the player shot landing

    @Test
    void explosiveArrowExplodesWhereItLandsFromTheOffHandBow() {
        hold("BOW", "explosive_arrow", 2);
        game.run("equip Steve offhand", "hold Steve DIAMOND_SWORD");
        // The bow sits in the off hand with a sword in the main hand, so the listener falls back
        // to the off hand; Explosive Arrow 2 gives power 2.0.
        assertTrue(game.run("shoot Steve 10 64 10").contains("Explosion at 10.00 64.00 10.00, power 2.0"));
    }

    // Breaking a block with the held tool

    @Test
    void timberFellsTheConnectedLogs() {
        // The log at 5 65 5 and the diagonal one at 6 66 5 count as connected; the stone below
        // does not break.
        game.run("block OAK_LOG 5 64 5", "block OAK_LOG 5 65 5", "block OAK_LOG 6 66 5", "block STONE 5 63 5");
        hold("IRON_AXE", "timber", 1);
        String out = game.run("break Steve 5 64 5");
        assertTrue(out.contains("Broke OAK_LOG at 5 65 5") && out.contains("Broke OAK_LOG at 6 66 5"));
        assertFalse(out.contains("STONE"));

        for (int y = 0; y < 300; y++) {
            game.run("block OAK_LOG 20 " + y + " 20");
        }
        // A column of 300 logs yields only 256 "Broke OAK_LOG" lines, so Timber stops short of the
        // whole column.
        assertEquals(256, game.run("break Steve 20 0 20").split("Broke OAK_LOG", -1).length - 1);
    }

    @Test
    void shatterBreaksTheOreVeinOnly() {
        game.run("block IRON_ORE 5 60 5", "block IRON_ORE 6 61 6", "block STONE 7 62 7", "block IRON_ORE 8 63 8");
        hold("IRON_PICKAXE", "shatter", 1);
        String out = game.run("break Steve 5 60 5");
        assertTrue(out.contains("Broke IRON_ORE at 6 61 6"));
        // The stone at 7 62 7 lies between the veins, so the ore at 8 63 8 is left standing.
        assertFalse(out.contains("8 63 8"));
    }

    // Taking damage, with the enchantment worn or held

    @Test
    void berserkerEnragesAtLowHealth() {
        hold("DIAMOND_SWORD", "berserker", 2);
        // At 5 health there is no rage yet; one more point, down to 4, triggers it, with Strength
        // amplifier 1 for level 2.
        game.run("hurt Steve 15 FALL");
        assertFalse(steve.hasPotionEffect(PotionEffectType.STRENGTH));
        game.run("hurt Steve 1 FALL");
        assertEquals(1, effect(steve, PotionEffectType.STRENGTH).getAmplifier());
        assertTrue(steve.hasPotionEffect(PotionEffectType.SPEED));
    }

    @Test
    void thornsAuraDamagesThoseNearby() {
        game.run("spawn Near 2 64 0", "spawn Far 10 64 0");
        wear("DIAMOND_CHESTPLATE", "thorns_aura", 1);
        game.run("hurt Steve 2 FALL");
        // Near, at x 2, takes 1.5 damage; Far, at x 10, takes none.
        assertEquals(18.5, game.entity("Near").getHealth(), 1e-9);
        assertEquals(20, game.entity("Far").getHealth());
    }

    @Test
    void soulguardShieldsAtLowHealthAndFadesWithItsEffects() throws Exception {
        // A cooldown of 0 lets Soulguard fire again right after its shield fades; the appended
        // line nests under enchantments through its indent.
        game.writeConfig(CHANCES_AT_ONE + "  soulguard: {cooldown-per-level: 0}");
        game.run("/ce reload");
        wear("DIAMOND_CHESTPLATE", "soulguard", 3);
        wear("DIAMOND_HELMET", "soulguard", 1);
        // At 4 health nothing activates; at 3 the chestplate's level 3 beats the helmet's level 1
        // and gives Absorption amplifier 3.
        assertFalse(game.run("hurt Steve 16 FALL").contains("Soulguard activated!"));
        game.run("hurt Steve 1 FALL");
        assertEquals(3, effect(steve, PotionEffectType.ABSORPTION).getAmplifier());
        assertTrue(steve.hasPotionEffect(PotionEffectType.RESISTANCE));
        // The shield lasts until tick 401 at the latest, and then its effects are gone.
        assertTrue(game.run("wait 401").contains("[Steve] The Soulguard shield fades away..."));
        assertFalse(steve.hasPotionEffect(PotionEffectType.ABSORPTION));
        assertTrue(game.run("hurt Steve 1 FALL").contains("[Steve] ✦ Soulguard activated!"));
    }

    @Test
    void bulwarkBlocksOneHitThenRecharges() {
        wear("DIAMOND_CHESTPLATE", "bulwark", 1);
        // The first hit is cancelled and the second lands, 20 - 5 = 15; the shield recharges
        // within 200 ticks.
        assertTrue(game.run("hurt Steve 5 FALL").contains("The damage to Steve was cancelled"));
        game.run("hurt Steve 5 FALL");
        assertEquals(15, steve.getHealth());
        assertTrue(game.run("wait 200").contains("[Steve] ⚡ Bulwark shield recharged!"));
    }

    @Test
    void emberWardTurnsFireIntoHealing() {
        game.run("hurt Steve 10 FALL");
        wear("NETHERITE_BOOTS", "ember_ward", 2);
        game.run("hurt Steve 4 LAVA");
        // With Ember Ward 2, 4 lava damage heals Steve from 10 to 14 instead, while fall damage
        // still hurts.
        assertEquals(14, steve.getHealth(), 1e-9);
        game.run("hurt Steve 4 FALL");
        assertEquals(10, steve.getHealth(), 1e-9);
    }

    @Test
    void cureTouchRemovesNegativeEffectsOnly() {
        wear("DIAMOND_HELMET", "cure_touch", 1);
        steve.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 100, 0));
        steve.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 100, 0));
        game.run("hurt Steve 1 FALL");
        assertFalse(steve.hasPotionEffect(PotionEffectType.POISON));
        assertTrue(steve.hasPotionEffect(PotionEffectType.SPEED));
    }

    // Sneaking, then standing; damage ends it

    @Test
    void phantomStepTurnsInvisibleAfterSneakingUntilHurt() {
        wear("DIAMOND_BOOTS", "phantom_step", 1);
        game.run("sneak Steve on", "sneak Steve off");
        // Sneaking then standing gives 40 ticks of Invisibility when the crouch time is 0.
        assertEquals(40, effect(steve, PotionEffectType.INVISIBILITY).getDuration());
        assertTrue(game.run("hurt Steve 1 FALL").contains("[Steve] Phantom Step broken by damage!"));
        assertFalse(steve.hasPotionEffect(PotionEffectType.INVISIBILITY));
    }

    @Test
    void stoppingTheServerEndsSoulguardShieldsAndMindSpikeConfusion() {
        wear("DIAMOND_CHESTPLATE", "soulguard", 3);
        hold("DIAMOND_SWORD", "mind_spike", 1);
        game.run("hurt Steve 16 FALL", "hurt Steve 1 FALL", "attack Steve Alex", "stop");
        String out = game.run("wait 700");
        // No end message from either enchantment may appear in the 700 ticks after the stop.
        assertFalse(out.contains("The Soulguard shield fades away...") || out.contains("Your mind clears..."), out);
    }

    // The rules the listener rests on

    @Test
    void aDisabledEnchantmentDoesNothing() throws Exception {
        game.writeConfig("enchantments:\n  lifesteal:\n    enabled: false");
        game.run("/ce reload", "hurt Steve 10 FALL");
        hold("DIAMOND_SWORD", "lifesteal", 3);
        game.run("attack Steve Zombie");
        // No healing takes place: Steve stays at 10.
        assertEquals(10, steve.getHealth());
    }

    @Test
    void aHitThatIsCancelledRunsNoAttackEnchantment() {
        // Alex's chestplate gets Bulwark through an anvil and is worn, so Steve's hit is cancelled
        // before the attack listener would run.
        game.run("hold Alex DIAMOND_CHESTPLATE", "/ce give Alex bulwark 1", "anvil Alex 1", "equip Alex", "hurt Steve 10 FALL");
        hold("DIAMOND_SWORD", "lifesteal", 3);
        assertTrue(game.run("attack Steve Alex").contains("The damage to Alex was cancelled"));
        assertEquals(10, steve.getHealth());
        // No last damage cause was set, so the attack listener skipped the cancelled hit.
        assertEquals(null, Bukkit.getPlayer("Alex").getLastDamageCause());
    }

    @Test
    void armourAndHeldItemCountEachEnchantmentOnceAtItsHighestLevel() {
        wear("DIAMOND_HELMET", "berserker", 3);
        hold("DIAMOND_SWORD", "berserker", 1);
        game.run("hurt Steve 16 FALL");
        String out = game.run("hurt Steve 1 FALL");
        // Berserker fires once, at level 3 (amplifier 2), even though both the helmet and the
        // sword carry it.
        assertEquals(1, out.split("Berserker rage activated!", -1).length - 1);
        assertEquals(2, effect(steve, PotionEffectType.STRENGTH).getAmplifier());
    }

    static PotionEffect effect(LivingEntity entity, PotionEffectType type) {
        // Throws when the entity has no effect of that type, which fails the calling test.
        return entity.getActivePotionEffects().stream().filter(effect -> effect.getType() == type).findFirst().orElseThrow();
    }
}
