/*
 * Runs the plugin end to end on the stub Server: each test deletes or rewrites
 * plugins/ConsoleSender/config.yml, loads the plugin from ../classes, then dispatches commands as
 * a fake Player whose replies pile up in received. The assertions then look at the last reply, the
 * config file or logs/latest.log. These files persist on disk between tests, so every test must
 * begin with start() to reset them.
 */
package me.solsato;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class ConsoleSenderTest {

	static final String ME = "11111111-2222-4333-8444-555555555555";
	static final String OTHER = "22222222-2222-4333-8444-555555555555";

	final Path config = Path.of("plugins/ConsoleSender/config.yml");
	final List<String> received = new ArrayList<>();
	Server server;

	/**
	 * A null list leaves no config file, so the plugin starts from its defaults; otherwise the
	 * file holds one player key with the given YAML list.
	 */
	void start(String players) throws Exception {
		Files.deleteIfExists(config);
		if (players != null) {
			Files.createDirectories(config.getParent());
			Files.writeString(config, "player: " + players + "\n");
		}
		server = new Server();
		server.load(new File("../classes"));
	}

	/**
	 * Returns only the newest reply; a command that answers nothing gives back an older message,
	 * or throws when none has been received.
	 */
	String run(String uuid, String command) {
		server.dispatchCommand(new Player() {
			public UUID getUniqueId() {
				return UUID.fromString(uuid);
			}
			public void sendMessage(String message) {
				received.add(message);
			}
		}, command);
		return received.get(received.size() - 1);
	}

	@Test
	void enableWritesTheEmptyPlayerList() throws Exception {
		start(null);
		assertEquals("player: []\n", Files.readString(config));
	}

	@Test
	void onlyListedPlayersMayUseIt() throws Exception {
		start("[" + ME + "]");
		run(ME, "cmd");
		// Seven messages, all from this first command, since received starts empty.
		assertEquals(7, received.size());
		assertTrue(run(OTHER, "cmd").endsWith("You are not registerd in the config file. Please check your config file."));
		// Console replies go to the log rather than to received, so this check reads the log file.
		server.dispatchCommand(server.getConsoleSender(), "cmd");
		List<String> log = Files.readAllLines(Path.of("logs/latest.log"));
		assertTrue(log.get(log.size() - 1).contains("This command is only used by players."));
	}

	@Test
	void sendAnswersWithTheLastLogLine() throws Exception {
		start("[" + ME + "]");
		String said = ChatColor.DARK_RED + "Red " + ChatColor.YELLOW + "alert";
		assertTrue(run(ME, "cmd send say " + said).endsWith("] " + ChatColor.RESET + "  " + said));
		assertTrue(run(ME, "cs send").contains("Incorrect usage please type \"/cs send\""));
	}

	@Test
	void addPutsAUuidIntoConfig() throws Exception {
		start("[" + ME + "]");
		run(ME, "cmd add " + OTHER);
		assertTrue(Files.readString(config).contains(OTHER));
		assertTrue(run(ME, "cmd add").contains("Incorrect usage please type \"/cs add\""));
		run(ME, "cmd add nosuch");
		assertFalse(Files.readString(config).contains("nosuch"));
	}

	@Test
	void remTakesAUuidOutOfConfig() throws Exception {
		start("[" + ME + ", " + OTHER + "]");
		run(ME, "cmd rem " + OTHER);
		assertFalse(Files.readString(config).contains(OTHER));
		assertTrue(run(ME, "cmd rem " + OTHER).endsWith("is not in your config file."));
		assertTrue(run(ME, "cmd rem nosuch").endsWith("nosuch is not a valid UUID."));
	}

	@Test
	void reloadFollowsTheFile() throws Exception {
		start("[" + ME + "]");
		// Changed after enable, so only the reload command can make the plugin see the empty list.
		Files.writeString(config, "player: []\n");
		run(ME, "cmd reload");
		assertTrue(run(ME, "cmd").contains("You are not registerd"));
	}
}
