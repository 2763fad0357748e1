/*
 * Runs the plugin inside the stub Bukkit server and checks its AFK handling end to end. Each test
 * first calls enable, which may write an edited copy of the config.yml resource into a fresh
 * temporary plugins folder. It then calls run, which plays console-style lines such as join, wait,
 * look, hit or quit and returns exactly what the server printed meanwhile. Expected outputs are
 * built from the shared message constants, so a change to the default messages must be mirrored
 * there.
 */
package fr.sollanor.xantiafk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.event.server.PluginEnableEvent;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JobsTest {

	static final String WARNED = "[Alex] §c[AFK] Move or you will be flagged AFK.";
	static final String BACK = "Alex teleported to world 0.0,64.0,0.0";
	static final String AFK = WARNED + "\n[Alex] §c[AFK] You are protected while AFK.\n[broadcast] §c[AFK] Alex is AFK.";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * JUnit makes a new test object per test, so each test gets its own Server, which points
	 * Bukkit's static calls at itself as it is created and so must exist before enable.
	 */
	Server server = new Server();
	File config;

	// Edits come in pairs: the default config.yml text and what replaces it.
	void enable(String... edits) throws Exception {
		File plugins = folder.newFolder();
		config = new File(plugins, "XAntiAFK/config.yml");
		// With no edits nothing is written, so any config.yml found later was saved by the plugin
		// itself.
		if (edits.length > 0) {
			String text = new String(getClass().getResourceAsStream("/config.yml").readAllBytes());
			// String.replace swaps every occurrence, and text missing from the defaults is
			// silently ignored; an odd number of edits throws on edits[i + 1].
			for (int i = 0; i < edits.length; i += 2) text = text.replace(edits[i], edits[i + 1]);
			config.getParentFile().mkdir();
			Files.writeString(config.toPath(), text);
		}
		server.enable(getClass().getClassLoader(), plugins);
	}

	String run(String... lines) {
		// Clearing first makes the result hold only what this call's lines printed.
		server.out.clear();
		for (String line : lines) server.run(line);
		return String.join("\n", server.out);
	}

	@Test
	public void stillPlayerIsWarnedFlaggedAndBack() throws Exception {
		enable();
		assertTrue(Files.readString(config.toPath()).contains("broadcasts:isAfk"));
		assertEquals(AFK, run("op Carl", "join Alex", "join Carl", "wait 300"));
		assertEquals("[broadcast] §c[AFK] Alex is back.\n" + BACK, run("look Alex 90 0", "wait 3"));
		assertEquals(WARNED, run("wait 180"));
		// Deleting the file before disable shows that the plugin writes config.yml again when it
		// is disabled.
		config.delete();
		server.disable();
		assertTrue(config.exists());
	}

	@Test
	public void turningBeforeTheWarningResetsTheCount() throws Exception {
		enable();
		assertEquals("", run("join Alex", "wait 200", "look Alex 90 0", "wait 40"));
	}

	@Test
	public void afkTeleportKeepsAfkAndDamageMayBeAllowed() throws Exception {
		enable("teleport: false", "teleport: true", "world,x,y,z", "world,100,70,100", "damage: false", "damage: true", "'%player% is back.'", "''");
		assertEquals(WARNED + "\nAlex teleported to world 100.0,70.0,100.0\n[broadcast] §c[AFK] Alex is AFK.\nAlex took damage", run("join Alex", "wait 306", "hurt Alex"));
		assertEquals(BACK, run("look Alex 90 0", "wait 3"));
	}

	@Test
	public void noTeleportToThePlaceholderOrAMissingWorld() throws Exception {
		enable("teleport: false", "teleport: true");
		assertEquals(AFK, run("join Alex", "wait 300"));
		// A fresh Server is needed because the old event manager still holds the first plugin's
		// handlers and players.
		server = new Server();
		// nether is not the stub's single world, so getWorld gives null and the expected output
		// has no teleport line.
		enable("teleport: false", "teleport: true", "world,x,y,z", "nether,1,2,3");
		assertEquals(AFK, run("join Alex", "wait 300"));
	}

	@Test
	public void commandActionRunsAsTheConsole() throws Exception {
		enable("Actions: {}", "Actions: {2: ['commands:kick']}");
		assertEquals("Alex was kicked: AFK too long", run("join Alex", "wait 180"));
	}

	@Test
	public void afkPlayerIsProtectedAndSentBackOnQuit() throws Exception {
		enable();
		assertEquals("Alex took damage", run("perm Bob xantiafk.bypass", "join Alex", "join Bob", "hit Bob Alex"));
		assertEquals(AFK, run("wait 300"));
		assertEquals("[Bob] §c[AFK] This player is AFK.\ndamage to Alex cancelled\ndamage to Alex cancelled\n" + BACK, run("hit Bob Alex", "hurt Alex", "quit Alex"));
		assertEquals(WARNED, run("join Alex", "wait 240"));
	}

	@Test
	public void deathStopsCountingAndRespawnStartsIt() throws Exception {
		enable();
		assertEquals("", run("join Alex", "wait 180", "die Alex", "wait 300"));
		assertEquals(AFK, run("respawn Alex", "wait 300"));
		assertEquals("Alex took damage", run("die Alex", "hurt Alex"));
	}

	@Test
	public void playersOnlineWhenThePluginEnablesAreCounted() throws Exception {
		// Alex joins before any listener is registered, so the plugin never sees this join and has
		// to pick up already online players itself.
		server.run("join Alex");
		enable();
		server.getPluginManager().callEvent(new PluginEnableEvent());
		assertEquals(WARNED, run("wait 240"));
	}

	@Test
	public void operatorIsCountedWhenCheckOpIsTrue() throws Exception {
		enable("CheckOp: false", "CheckOp: true");
		assertEquals(WARNED, run("op Alex", "join Alex", "wait 240"));
	}

	@Test
	public void commandsNeedPermissionAndOperator() throws Exception {
		enable();
		String denied = "[Alex] §cAlex, you may not do that.\n";
		assertEquals(denied + denied + "[CONSOLE] §4§lCommands:\n[CONSOLE]  §c/xaa reload", run("perm Alex xantiafk.admin", "perm Alex xantiafk.reload", "chat Alex /xantiafk", "chat Alex /aa reload", "/xaa"));
		Files.writeString(config.toPath(), "{CheckOp: true, Messages: {prefix: P, reload: R}, Actions: {2: ['messages:reload']}}");
		// The first reload still answers with the old message; the second already uses the new
		// prefix P and text R.
		assertEquals("[CONSOLE] §c[AFK] Config reloaded.\n[CONSOLE] P R", run("/xaa reload", "/xaa rl"));
		assertEquals("[Carl] P R", run("op Carl", "join Carl", "wait 1"));
		assertTrue(run("chat Alex /xaa version").contains("§ev1.0\n[Alex] "));
		assertEquals("completions: reload\ncompletions: Alex, Carl", run("join Alex", "tab Alex /xaa ", "tab Alex /xaa r"));
	}
}
