/*
 * Drives the built plugin through scripted sessions and checks the transcript that each player and
 * the console received. target/Chatty.jar must exist before the tests run. Each output line reads
 * [recipient] message with colours stripped, so assertions can match plain text and the order of
 * lines across recipients. Runs within one test method share the temp folder, and with it the
 * plugin's config.
 */
package me.JHG0.Chatty;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.*;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Each test runs the stand-in server on a plugins/ folder with the built jar, types lines and reads what is received.
public class MainClassTest {
	@TempDir
	Path plugins;

	/**
	 * With a null config nothing is written, so the plugin's default applies, or the file left by
	 * an earlier run in the same test; the server disables its plugins once the lines run out.
	 */
	String run(String config, String... lines) throws Exception {
		// Replacing lets a second run in the same test copy the jar again.
		Files.copy(Path.of("target/Chatty.jar"), plugins.resolve("Chatty.jar"), StandardCopyOption.REPLACE_EXISTING);
		if (config != null) {
			Files.createDirectories(plugins.resolve("Chatty"));
			Files.writeString(plugins.resolve("Chatty/config.yml"), config);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new Server(new PrintStream(out, true, "UTF-8")).run(plugins.toFile(), new BufferedReader(new StringReader(String.join("\n", lines))));
		return ChatColor.stripColor(out.toString("UTF-8"));
	}

	@Test
	void loadWritesTheDefaultConfigAndKeepsAnExistingOne() throws Exception {
		run(null);
		assertTrue(Files.readString(plugins.resolve("Chatty/config.yml")).contains("charReq: 4"));
		run("charReq: 6");
		assertEquals("charReq: 6", Files.readString(plugins.resolve("Chatty/config.yml")));
	}

	@Test
	void silenceTogglesOwnSilenceOnlyWithPermission() throws Exception {
		String out = run(null, "join al chatty.silence", "join bo", "chat al /silence", "chat al /silence", "chat bo /silence");
		// The reply to the first toggle must come directly before the console's next log line.
		assertTrue(out.contains("been silenced!\n[console]") && out.contains("been un-silenced!"));
		assertTrue(out.contains("[bo] [Silence] You do not have permission"));
	}

	@Test
	void globalSilenceCancelsChatWithoutBypass() throws Exception {
		String out = run(null, "join al chatty.silence.global", "join bo chatty.silence.global.bypass", "chat al /silence global", "chat al lost",
				"chat bo heard", "chat al /silence *", "chat al back");
		// al holds no bypass, so al's own line is dropped while the mute is on, while bo's bypass
		// carries bo's line to al.
		assertFalse(out.contains("lost"));
		assertTrue(out.contains("muted!\n[al] <bo> heard") && out.contains("unmuted!\n[al] <al> back"));
	}

	@Test
	void clearChatSendsEveryoneBlankLinesOnlyWithPermission() throws Exception {
		// sendMessage prints each line break as a backslash and an n, so this is one message of 30
		// breaks.
		String blank = "\\n".repeat(30);
		// bo, without the permission, gets only /clearchat, which matches the reply Server sends
		// when onCommand returns false.
		assertTrue(run(null, "join al chatty.clear-chat", "join bo", "chat al /clearchat", "chat bo /clearchat")
				.endsWith("[al] " + blank + "\n[bo] " + blank + "\n[al] [Silence] Chat Cleared!\n[console] bo issued server command: /clearchat\n[bo] /clearchat\n"));
	}

	@Test
	void consoleMustBeAPlayerToSilence() throws Exception {
		assertTrue(run(null, "silence").contains("[console] [Silence] You must be a player to silence the chat!"));
	}

	@Test
	void chatReachesASilencedPlayerOnlyByABypassHoldersMention() throws Exception {
		String out = run(null, "join al chatty.silence", "join bo", "join cy chatty.silence.bypass", "chat al /silence", "chat bo hello", "chat bo hi Al",
				"chat cy al?", "chat al /silence", "chat al back", "chat bo yo");
		assertFalse(out.contains("[al] <bo> h"));
		assertTrue(out.contains("[bo] [Silence] al's chat is currently silenced!"));
		assertTrue(out.contains("cy is trying to contact you!\n[al] <cy> al?"));
		assertTrue(out.contains("un-silenced!\n[al] <al> back") && out.contains("[al] <bo> yo"));
	}

	@Test
	void privateMessageToASilencedPlayerNeedsBypass() throws Exception {
		String out = run(null, "join al chatty.silence", "join bo", "join cy chatty.*", "chat al /silence", "chat bo /msg AL hi", "chat bo /w al hi",
				"chat cy /tell al hi");
		assertFalse(out.contains("bo issued"));
		// split drops trailing empty pieces, but more output follows the last notice, so three
		// pieces mean exactly two notices, one for each of bo's blocked commands.
		assertEquals(3, out.split("al's chat is currently silenced!").length);
		assertTrue(out.contains("cy is trying to contact you!\n[console] cy issued server command: /tell al hi"));
	}

	@Test
	void mutedPlayerCannotChatEvenWithGlobalBypass() throws Exception {
		String out = run("players:\n  al:\n    muted: true", "join al chatty.silence.global.bypass", "join bo", "chat al hi", "chat bo hey");
		assertFalse(out.contains("<al> hi"));
		assertTrue(out.contains("[al] <bo> hey"));
	}

	@Test
	void joinQuitAndDeathMessagesReachEveryoneButSilencedPlayersOnce() throws Exception {
		// cy misses bo's join by joining later, and bo sees its own quit because the quit message
		// goes out before bo is removed.
		assertTrue(run(null, "join al chatty.silence", "chat al /silence", "join bo", "join cy", "die bo", "quit bo").endsWith("silenced!\n[bo] bo joined the game\n"
				+ "[bo] cy joined the game\n[cy] cy joined the game\n[bo] bo died\n[cy] bo died\n[bo] bo left the game\n[cy] bo left the game\n"));
	}

	@Test
	void charReqSetsHowMuchOfTheDisplayNameIsAMention() throws Exception {
		// Exactly one of the two lines, the third column less its last letter and the third column
		// itself, may draw the silenced notice; this pins the mention per row at three letters for
		// charReq 2, six for charReq 9 on alexander, and the whole name al.
		for (String[] c : new String[][] { { "2", "alexander", "ale" }, { "4", "alexander", "alex" }, { "5", "alexander", "alexa" },
				{ "9", "alexander", "alexan" }, { "9", "al", "al" } }) {
			String out = run("charReq: " + c[0], "join " + c[1] + " chatty.silence", "join bo", "chat " + c[1] + " /silence",
					"chat bo " + c[2].substring(0, c[2].length() - 1), "chat bo " + c[2]);
			assertEquals(2, out.split("currently silenced").length, c[0] + " " + c[2]);
		}
	}

	@Test
	void switchesSetToFalseLeaveTheServersMessages() throws Exception {
		String out = run("blockMessages: false\nblockJoinMessages: false\nblockQuitMessages: false\nblockDeathMessages: false", "join al chatty.silence",
				"chat al /silence", "join bo", "die bo", "chat bo /msg al", "quit bo");
		assertTrue(out.contains("[al] bo joined the game") && out.contains("[al] bo died") && out.contains("[al] bo left the game"));
		assertTrue(out.contains("bo issued server command: /msg al"));
	}

	@Test
	void otherCommandsAndArgumentsPass() throws Exception {
		String out = run(null, "join al chatty.*", "chat al /silence", "join bo", "chat bo /msg", "chat bo /msg cy", "chat bo /say al", "chat al /silence foo");
		assertEquals(4, out.split("bo issued").length);
		// Ending on the console's log line means /silence foo drew no reply, not even the /silence
		// line that a false onCommand return adds.
		assertTrue(out.endsWith("/silence foo\n"));
	}
}
