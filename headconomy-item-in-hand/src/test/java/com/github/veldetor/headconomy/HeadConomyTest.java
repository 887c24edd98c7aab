/*
 * Drives the HeadConomy plug-in through org.bukkit.Server with space-separated console lines and
 * compares the exact text that the server, the players and the world print. start builds a fresh
 * Server over one shared buffer, loads the plug-in into a temporary plugins folder with or without
 * Vault, and joins op as an operator and bob without op. run clears the buffer first, so each
 * assertion sees only the output of its own lines.
 */
package com.github.veldetor.headconomy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Runs HeadConomy as the stand-in server loads it, feeding it console lines.
public class HeadConomyTest {
    /**
     * ChatColor.toString gives the section sign plus the color's ordinal in hex: GOLD before the
     * tag, then WHITE and GREEN after it.
     */
    private static final String PREFIX = "\u00a76[HeadConomy] \u00a7f\u00a7a";

    @Rule
    public TemporaryFolder plugins = new TemporaryFolder();

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    private void start(boolean vault) throws Exception {
        server = new Server(new PrintStream(out, true, "UTF-8"));
        server.load(getClass().getClassLoader(), plugins.getRoot(), vault);
        // This run also clears whatever loading and enabling printed, and bob's missing op makes
        // him fail permission checks.
        run("join op op", "join bob");
    }

    private String run(String... lines) throws Exception {
        out.reset();
        for (String line : lines) {
            // Words are split on single spaces only, and exceptions from execute reach the test
            // uncaught.
            server.execute(line.split(" "));
        }
        return out.toString("UTF-8");
    }

    private File config() {
        return new File(plugins.getRoot(), "HeadConomy/config.yml");
    }

    private void dropChances(int chance) throws Exception {
        config().getParentFile().mkdirs();
        // %1$d reuses the one argument for every head, and the prices, absent here, fall back to
        // the defaults read from the plug-in's jar.
        Files.writeString(config().toPath(), String.format("heads: {zombie: {dropChance: %1$d}, skeleton: {dropChance: %1$d},"
                + " creeper: {dropChance: %1$d}, wither_skeleton: {dropChance: %1$d}, player: {dropChance: %1$d}}", chance));
    }

    @Test
    public void enableWritesTheDefaultsAndNeedsVault() throws Exception {
        start(true);
        assertTrue(Files.readString(config().toPath()).contains("wither_skeleton:\n    value: 50\n    dropChance: 10"));
        start(false);
        // No Economy is registered, so the balance reads 0.0, and the Server answers the command
        // itself because the plug-in is disabled.
        assertEquals("[bob] HeadConomy is disabled.\nbob balance 0.0 hand SKULL_ITEM:2 x1\n",
                run("hand bob SKULL_ITEM 1 2", "bob /sellhead", "show bob"));
    }

    @Test
    public void headconomyShowsTheVersionAndReloadsForOpsOnly() throws Exception {
        start(true);
        assertEquals("[bob] \u00a76[HeadConomy] \u00a7a Currently running version 1.0\n", run("bob /headconomy"));
        assertEquals("[bob] \u00a7cSorry, you don't have permission to do that.\n", run("bob /headconomy reload"));
        // Only the file changes here; the $7 sale after the op's reload shows that the reload read
        // the file again.
        Files.writeString(config().toPath(), Files.readString(config().toPath()).replace("value: 10", "value: 7"));
        assertEquals("[op] \u00a76[HeadConomy] \u00a7a Configuration Reloaded!\n[bob] " + PREFIX + "Zombie head sold for \u00a7d$7\n",
                run("op /headconomy reload", "hand bob SKULL_ITEM 1 2", "bob /sellhead"));
        // Both commands get plugin.yml's usage line, which the Server prints when onCommand
        // returns false.
        assertEquals("[op] /headconomy [reload]\n[console] /sellhead\n", run("op /headconomy list", "console /sellhead"));
    }

    @Test
    public void sellheadPaysEachHeadOnceAndTakesItFromTheHand() throws Exception {
        start(true);
        // Each row holds the durability, the name in the message and the price; the prices sum to
        // 10 + 10 + 15 + 100 + 50 = 185.
        String[][] heads = {{"2", "Zombie", "10"}, {"0", "Skeleton", "10"}, {"4", "Creeper", "15"}, {"3", "Player", "100"}, {"1", "Wither Skeleton", "50"}};
        for (String[] head : heads) {
            assertEquals("[bob] " + PREFIX + head[1] + " head sold for \u00a7d$" + head[2] + "\n", run("hand bob SKULL_ITEM 1 " + head[0], "bob /sellhead"));
        }
        assertEquals("bob balance 185.0 hand AIR:0 x1\n", run("show bob"));
        // One of the two creeper heads sells, so 185 + 15 = 200 and one head stays in the hand;
        // endsWith skips the sale message.
        assertTrue(run("hand bob SKULL_ITEM 2 4", "bob /sellhead", "show bob").endsWith("bob balance 200.0 hand SKULL_ITEM:4 x1\n"));
        assertTrue(run("bob /sellhead", "show bob").endsWith("bob balance 215.0 hand AIR:0 x1\n"));
        // An empty hand prints nothing and pays nothing.
        assertEquals("bob balance 215.0 hand AIR:0 x1\n", run("bob /sellhead", "show bob"));
    }

    @Test
    public void deathsDropTheirHeadsByDropChance() throws Exception {
        dropChances(100);
        start(true);
        // Heads here carry a SkullMeta owner, the mob type or the victim's name, and op, killed
        // with no killer, drops none.
        assertEquals("drop SKULL_ITEM:2 x1 owner ZOMBIE\ndrop SKULL_ITEM:0 x1 owner SKELETON\ndrop SKULL_ITEM:4 x1 owner CREEPER\n"
                + "drop SKULL_ITEM:1 x1 owner WITHER_SKELETON\ndrop SKULL_ITEM:3 x1 owner bob\n",
                run("kill ZOMBIE", "kill SKELETON", "kill CREEPER", "kill WITHER_SKELETON", "kill bob op", "kill op"));
        dropChances(0);
        start(true);
        assertEquals("", run("kill ZOMBIE", "kill SKELETON", "kill CREEPER", "kill WITHER_SKELETON", "kill bob op"));
    }
}
