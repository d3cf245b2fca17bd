/*
 * Integration tests that copy the built plug-in jar into a temporary server folder, start the
 * Server class from the stubs on it, and assert on everything printed while console lines run.
 * start points a fresh PrintStream at one shared byte buffer and routes the "Minecraft" logger
 * into it, so plug-in log lines and server replies end up in one text. run clears that buffer
 * before each batch, so each assertion sees only its own lines. config writes config.yml on disk
 * and then reloads it, so settings must be set before the lines that depend on them.
 */
package com.valsano.creativemonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.jar.JarOutputStream;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs the built jar in the stand-in server and drives it with console lines. */
public class CreativeMonitorTest {

    private static final String DENIED = "[alice] \u00a75[CreativeMonitor] \u00a7cYou can not do that in creative mode!\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private PrintStream out;
    private Server server;
    /**
     * Copies every message of the JVM-wide "Minecraft" logger into this test's output, which is
     * how plug-in warnings such as invalid config ids reach run's result.
     */
    private final Handler log = new Handler() {
        @Override
        public void publish(LogRecord record) {
            out.println(record.getMessage());
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    @Before
    public void start() throws IOException {
        // Autoflush is on, so each println reaches the buffer at once and run can read the text
        // right after its last line.
        out = new PrintStream(bytes, true, "UTF-8");
        Logger.getLogger("Minecraft").addHandler(log);
        // Each test starts from an empty temporary folder holding only the jar, which must already
        // exist under target.
        Files.copy(new File("target/CreativeMonitor.jar").toPath(), new File(folder.newFolder("plugins"), "CreativeMonitor.jar").toPath());
        // The second world lets the other-world exemption be tried; the constructor loads and
        // enables the plug-in at once.
        server = new Server(folder.getRoot(), out, "world", "other");
    }

    @After
    public void stop() {
        // The logger is global to the JVM, so without this each finished test's handler would stay
        // attached and keep printing into its old buffer.
        Logger.getLogger("Minecraft").removeHandler(log);
    }

    /**
     * Earlier output is dropped first, so the returned text covers only these lines; Server.run
     * reports its own errors as text instead of throwing.
     */
    private String run(String... lines) throws IOException {
        bytes.reset();
        for (String line : lines) {
            server.run(line);
        }
        return bytes.toString("UTF-8");
    }

    private File data(String name) {
        return new File(folder.getRoot(), "plugins/CreativeMonitor/" + name);
    }

    /** Sets config.yml's paths to the values that follow them, then runs "cm reload". */
    private String config(Object... pathsAndValues) throws IOException {
        // Arguments are read as path then value, so an odd count fails on the last index; for
        // example config("a.b", true) stores a: {b: true} before the reload.
        YamlConfiguration config = YamlConfiguration.loadConfiguration(data("config.yml"));
        for (int i = 0; i < pathsAndValues.length; i += 2) {
            config.set((String) pathsAndValues[i], pathsAndValues[i + 1]);
        }
        config.save(data("config.yml"));
        // The reload goes through the console, which the server grants every permission, so it
        // never meets the access check.
        return run("cm reload");
    }

    @Test
    public void enablesAndWritesTheDataFilesOnStop() throws IOException {
        assertTrue(data("config.yml").exists());
        assertEquals("placed 1\n", run("join alice world CREATIVE", "place alice 1 1 64 1"));
        run("stop");
        assertTrue(data("playerInvData.yml").exists());
        // The record key is the world,x,y,z string that SerializableLocation builds, mapped to the
        // placer's name.
        assertTrue(new String(Files.readAllBytes(data("protectedBlockData.yml").toPath()), "UTF-8").contains("world,1,64,1: alice"));
    }

    @Test
    public void showsTheVersion() throws IOException {
        assertTrue(run("cm").contains("v1.0 -- ExampleAuthor"));
        // alice is in survival, so the command event is only reported as allowed, and
        // /creativemonitor reaches the same handler as cm from the console.
        assertEquals("allowed\n[alice] \u00a75[CreativeMonitor] \u00a7ev1.0 -- ExampleAuthor\n", run("join alice world", "chat alice /creativemonitor"));
    }

    @Test
    public void reloadsTheConfigWithPermission() throws IOException {
        assertTrue(config("blockedItems.blockedPlacements", "1").contains("Reloaded!"));
        // With the list set to just 1, id 7 is placed and id 1 is cancelled; the denial text is
        // removed so only outcomes are compared.
        assertEquals("placed 7\ncancelled\n", run("join alice world CREATIVE", "place alice 7 0 64 0", "place alice 1 1 64 1").replace(DENIED, ""));
        // Without creativemonitor.reload the player gets the access message; once perm grants it,
        // the same line reloads.
        assertTrue(run("chat alice /cm reload").endsWith("[alice] \u00a75[CreativeMonitor] \u00a7cYou do not have access to this command!\n"));
        assertTrue(run("perm alice creativemonitor.reload", "chat alice /cm reload").endsWith("[alice] \u00a75[CreativeMonitor] \u00a7eReloaded!\n"));
    }

    @Test
    public void answersUnknownCommands() throws IOException {
        assertTrue(run("cm foo").contains("Unknown Command!"));
        assertTrue(run("join alice world", "chat alice /cm foo").endsWith("[alice] \u00a75[CreativeMonitor] \u00a7cUnknown Command!\n"));
    }

    @Test
    public void blocksBlockInteractions() throws IOException {
        // By default clicking the placed 54 is denied and clicking 47 is allowed.
        run("join alice world CREATIVE", "place alice 54 0 64 0", "place alice 47 1 64 0");
        assertEquals(DENIED + "cancelled\nallowed\n", run("click alice 0 64 0", "click alice 1 64 0"));
        // A jar holding only a plugin.yml whose main is JavaPlugin itself makes a plug-in named
        // BetterEnderChest appear to the server.
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(folder.getRoot(), "plugins/BetterEnderChest.jar")))) {
            jar.putNextEntry(new ZipEntry("plugin.yml"));
            jar.write("name: BetterEnderChest\nmain: org.bukkit.plugin.java.JavaPlugin\nversion: 1\n".getBytes("UTF-8"));
        }
        config("pluginSupport.BookshelfGUI", true, "pluginSupport.BetterEnderChest", true);
        // A full server reload follows, so the plug-in starts again with BetterEnderChest present.
        run("reload");
        // With both support options on, clicking block 47 closes alice's inventory and then denies
        // her.
        assertEquals("[alice] inventory closed\n" + DENIED + "cancelled\n", run("click alice 1 64 0"));
    }

    @Test
    public void readsOnlyIdsSeparatedByCommaSpace() throws IOException {
        // Only ", " splits the list, so "54,61" is one entry that blocks neither id: clicks on 54
        // and 61 pass and only 62 is denied.
        config("blockedItems.blockInteractions", "54,61, 62");
        run("join alice world CREATIVE", "place alice 54 0 64 0", "place alice 61 1 64 0", "place alice 62 2 64 0");
        assertEquals("allowed\nallowed\n" + DENIED + "cancelled\n", run("click alice 0 64 0", "click alice 1 64 0", "click alice 2 64 0"));
    }

    @Test
    public void blocksHeldItemsOnBlocksAndInTheAir() throws IOException {
        run("join alice world CREATIVE", "hold alice 259");
        // A click without coordinates is in the air; holding 259 is denied either way.
        assertEquals(DENIED + "cancelled\n" + DENIED + "cancelled\n", run("click alice 0 64 0", "click alice"));
    }

    @Test
    public void blocksEntityInteractionsByEntityOrItemId() throws IOException {
        run("join alice world CREATIVE");
        assertEquals(DENIED + "cancelled\nallowed\n", run("interact alice ITEM_FRAME", "interact alice PIG"));
        config("blockedItems.entityInteractions", "9, 333, 90");
        // The new list replaces the default: painting and boat are cancelled, while pig and item
        // frame, blocked by default, are now allowed.
        assertEquals("cancelled\ncancelled\nallowed\nallowed\n",
                run("interact alice PAINTING", "interact alice BOAT", "interact alice PIG", "interact alice ITEM_FRAME").replace(DENIED, ""));
    }

    @Test
    public void cancelsDropsSilently() throws IOException {
        // A cancelled drop sends no denial message, only the server's cancelled line.
        assertEquals("cancelled\n", run("join alice world CREATIVE", "hold alice 1", "drop alice"));
    }

    @Test
    public void cancelsHitsOnPlayersOnly() throws IOException {
        assertEquals("cancelled\nallowed\n", run("join alice world CREATIVE", "join bob world", "hit alice bob", "hit alice PIG"));
    }

    @Test
    public void switchesInventoriesWithTheGameMode() throws IOException {
        run("join alice world", "hold alice 5");
        // Going to creative swaps alice's items without a message and leaves 1 in slot 0 and 3 in
        // slot 1.
        assertEquals("alice is now CREATIVE\nalice inventory: 0=1 1=3 armour:\n", run("gamemode alice CREATIVE", "inv alice"));
        // Going back restores slot 0 = 5 and tells alice the inventory was switched.
        assertEquals("[alice] \u00a75[CreativeMonitor] \u00a7eYour inventory has been switched.\nalice is now SURVIVAL\nalice inventory: 0=5 armour:\n",
                run("gamemode alice SURVIVAL", "inv alice"));
        // bob never had a survival inventory saved, so restoring fails and he is told [NPE].
        assertTrue(run("join bob world CREATIVE", "gamemode bob SURVIVAL").contains("[bob] \u00a75[CreativeMonitor] \u00a7cCould not restore inventory! [NPE]\n"));
        // Survival to adventure keeps carol's items; no swap happens between those modes.
        assertTrue(run("join carol world", "hold carol 5", "gamemode carol ADVENTURE", "inv carol").endsWith("carol inventory: 0=5 armour:\n"));
        // join makes a fresh Player with an empty inventory, so the 5 after returning to survival
        // can only come from what the plug-in saved.
        assertTrue(run("gamemode carol CREATIVE", "join carol world CREATIVE", "gamemode carol SURVIVAL", "inv carol").endsWith("carol inventory: 0=5 armour:\n"));
    }

    @Test
    public void blocksPlacementsAndLogsBadEntries() throws IOException {
        run("join alice world CREATIVE");
        assertEquals(DENIED + "cancelled\n", run("place alice 7 0 64 0"));
        config("blockedItems.blockedPlacements", "x, 7");
        // The bad entry x is logged when the placement is checked, not on reload, and 7 stays
        // blocked.
        assertEquals("[CreativeMonitor] Config contains invalid id under \"blockedItems.blockedPlacement\"!\n" + DENIED + "cancelled\n", run("place alice 7 0 64 0"));
    }

    @Test
    public void protectsBlocksPlacedInCreative() throws IOException {
        run("join alice world CREATIVE", "join bob world", "join carol world CREATIVE", "place alice 1 1 64 1", "place alice 1 2 64 2", "place alice 1 3 64 3");
        // A survival player breaking a block placed in creative is told so and gets nothing.
        assertEquals("[bob] \u00a75[CreativeMonitor] \u00a7cThis block was placed in creative mode and drops nothing.\ndrops nothing\n", run("break bob 1 64 1"));
        // The placer breaking her own block gets nothing and no message, and that clears the
        // record, so bob's later survival block there drops normally.
        assertEquals("drops nothing\nplaced 1\ndrops 1\n", run("break alice 2 64 2", "place bob 1 2 64 2", "break bob 2 64 2"));
        // carol, a different creative player, gets the normal drop.
        assertEquals("drops 1\n", run("break carol 3 64 3"));
    }

    @Test
    public void blocksCommands() throws IOException {
        // Upper-case /GIVE is blocked as well.
        assertEquals(DENIED + "cancelled\n", run("join alice world CREATIVE", "chat alice /GIVE alice 1"));
    }

    @Test
    public void colorsMessagesAndHonoursTheirSwitches() throws IOException {
        config("message.prefix", "&A[CM]&b");
        assertEquals("[alice] &A[CM]\u00a7b \u00a7cYou can not do that in creative mode!\ncancelled\n", run("join alice world CREATIVE", "place alice 7 0 64 0"));
        config("message.switch.enabled", false);
        assertEquals("alice is now SURVIVAL\n", run("gamemode alice SURVIVAL"));
        config("message.enabled", false);
        // With all messages off, the placement is cancelled with no text to alice.
        assertEquals("cancelled\n", run("gamemode alice CREATIVE", "place alice 7 0 64 0").replace("alice is now CREATIVE\n", ""));
    }

    @Test
    public void exemptsBypassPlayersAndOtherWorlds() throws IOException {
        run("join alice world CREATIVE", "perm alice creativemonitor.bypass", "join carol other CREATIVE", "hold alice 5");
        assertEquals("placed 7\nplaced 7\n", run("place alice 7 0 64 0", "place carol 7 0 64 0"));
        // The bypass also skips the inventory swap, so alice keeps slot 0 = 5 through both
        // changes.
        assertTrue(run("gamemode alice SURVIVAL", "gamemode alice CREATIVE", "inv alice").endsWith("alice inventory: 0=5 armour:\n"));
    }

    @Test
    public void keepsRecordsThroughReloadAndRestart() throws IOException {
        // The reload comes while alice is creative with two recorded blocks, so her saved
        // inventory and the records must outlive it.
        run("join alice world", "join bob world", "hold alice 5", "gamemode alice CREATIVE", "place alice 1 1 64 1", "place alice 1 2 64 2", "reload");
        assertTrue(run("gamemode alice SURVIVAL", "inv alice").endsWith("alice inventory: 0=5 armour:\n"));
        run("break alice 2 64 2", "gamemode alice CREATIVE", "stop");
        // The first new start ends without a stop, as when the server is killed.
        server = new Server(folder.getRoot(), out, "world");
        // This start loads the jar again over the data files left by the start that was never
        // stopped.
        server = new Server(folder.getRoot(), out, "world");
        // The new world is empty, yet bob's block at 1,64,1 still drops nothing because its record
        // was kept, while 2,64,2, cleared before stop, drops 1; bob's notices are stripped.
        assertEquals("placed 1\ndrops nothing\nplaced 1\ndrops 1\n",
                run("join bob world", "place bob 1 1 64 1", "break bob 1 64 1", "place bob 1 2 64 2", "break bob 2 64 2").replaceAll("\\[bob].*\n", ""));
        // alice rejoins with an empty inventory and gets her survival 5 back from the saved data.
        assertTrue(run("join alice world CREATIVE", "gamemode alice SURVIVAL", "inv alice").endsWith("alice inventory: 0=5 armour:\n"));
    }
}
