/*
 * Drives the plug-in end to end through StubServer. start loads it by its plugin.yml and enables
 * it, run types console lines and returns the printed "[sender] message" lines, and files are read
 * straight from the data folder under the temp directory. restart disables the plug-in and starts
 * again on the same folder to check what persists. send goes around the server's permission
 * defaults.
 */
package nl.nordetix.promotion_requester;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stub.server.StubServer;

/**
 * Loads the plug-in through its plugin.yml and the stand-in server, and types console lines.
 */
class PromotionRequesterTest
{
	/**
	 * Sent ahead of each reply; the § code comes from the configured '&1' prefix after colour
	 * translation.
	 */
	private static final String PREFIX = "§1[Promotion Requester]";
	private static final String NOTHING_FOUND = "§aThere are no requests found for your search";
	private static final String NO_PERMISSION = "You don't have the required permissions to do this";
	private static final String CREATED = "Your request is made, please wait for a moderator to look at it";

	@TempDir
	File folder;

	/**
	 * Kept across restart, which is why run clears it before each batch of lines.
	 */
	private ByteArrayOutputStream output = new ByteArrayOutputStream();
	private StubServer server;
	private PromotionRequester plugin;

	private void start() throws Exception
	{
		server = new StubServer(new File(folder, "plugins"), new PrintStream(output, true));
		plugin = (PromotionRequester) server.load(getClass().getClassLoader());
		server.enable();
	}

	private void restart() throws Exception
	{
		server.disable();
		start();
	}

	/**
	 * Runs the lines as typed at the console and returns what the senders were sent.
	 */
	private List<String> run(String... lines)
	{
		// Clearing first keeps only this call's replies; each sendMessage becomes one printed
		// line.
		output.reset();
		for (String line : lines)
		{
			server.run(line);
		}
		return output.toString().lines().toList();
	}

	private File file(String name)
	{
		return new File(folder, "plugins/PromotionRequester/" + name);
	}

	/**
	 * Requests 1 (alice, UNREAD), 2 (bob, ACCEPTED) and 3 (carol, READ); mod is op.
	 */
	private void threeRequests() throws Exception
	{
		start();
		// op mod lets mod pass op-only permissions; the two status lines run as the console, which
		// holds every permission.
		run("op mod", "as alice apply mod a b c d e", "as bob apply admin a b c d e", "as carol apply admin a b c d e",
				"promotion status 2 ACCEPTED", "promotion status 3 READ");
	}

	@Test
	void enableWritesConfigAndAppliesAndUsesHandEdits() throws Exception
	{
		start();
		YamlConfiguration config = YamlConfiguration.loadConfiguration(file("Config.yml"));
		// A missing Config.yml is expected to be written with its defaults on enable.
		assertEquals(5, config.getInt("MinimumReasonLength"));
		assertEquals(Set.of("Prefix", "ShortFormat", "NothingFound", "ApplyFormat", "ApplyCreated", "NoPermission"),
				config.getConfigurationSection("Language").getKeys(false));
		assertTrue(YamlConfiguration.loadConfiguration(file("Applies.yml")).isConfigurationSection("Requests"));

		server.disable();
		String text = Files.readString(file("Config.yml").toPath());
		// The edit lowers the minimum to 1 and swaps the prefix; '&C' must come back as '§c',
		// because translated codes are lower-cased.
		Files.writeString(file("Config.yml").toPath(), text.replace("MinimumReasonLength: 5", "MinimumReasonLength: 1")
				.replace("'&1[Promotion Requester]'", "'&CEdited'"));
		start();
		// A one-word reason now passes, which shows the hand-edited file was read on the second
		// start rather than overwritten.
		assertEquals(List.of("[alice] §cEdited", "[alice] " + CREATED), run("as alice apply mod please"));
	}

	@Test
	void applyRecordsRequest() throws Exception
	{
		file("").mkdirs();
		// Written before start, so only ShortFormat is given; the other language keys, such as the
		// prefix, are expected to keep their defaults.
		Files.writeString(file("Config.yml").toPath(), "Language:\n  ShortFormat: '%ID%|%PLAYER%|%TARGET%|%REASON%|%STATUS%|%LOCATION%'\n");
		start();
		// Puts alice in world nether at 10.5 70 -3.2; the location then shows floored block
		// coordinates: 10, 70 and -4.
		run("tp alice nether 10.5 70 -3.2");
		// The server's dispatch drops the leading slash, so /apply reaches the same command.
		assertEquals(List.of("[alice] " + PREFIX, "[alice] " + CREATED), run("as alice /apply mod I would like to help"));
		assertEquals(List.of("[CONSOLE] " + PREFIX, "[CONSOLE] 1|alice|mod|I would like to help|UNREAD|nether,10,70,-4"),
				run("promotion read 1"));
	}

	@Test
	void applyRefusesShortReasonAndConsole() throws Exception
	{
		start();
		assertEquals(List.of("[bob] " + PREFIX,
				"[bob] Please use this format: /apply <group you want to join> <reason ( minimum of 5 )>"),
				run("as bob apply mod a b c d"));
		assertEquals(List.of("[CONSOLE] You need to do this as console because?"), run("apply mod a b c d e"));
	}

	@Test
	void readListsOpenRequests() throws Exception
	{
		threeRequests();
		// Request 2 is ACCEPTED, so the plain read lists only 1 (UNREAD) and 3 (READ).
		assertEquals(List.of("[mod] " + PREFIX, "[mod] 1 : alice wants to join mod", "[mod] 3 : carol wants to join admin"),
				run("as mod promotion read"));
	}

	@Test
	void readByIdShowsThatRequest() throws Exception
	{
		threeRequests();
		assertEquals(List.of("[mod] " + PREFIX, "[mod] 2 : bob wants to join admin"), run("as mod promotion read 2"));
	}

	@Test
	void readByStatusListsThoseRequests() throws Exception
	{
		threeRequests();
		assertEquals(List.of("[mod] " + PREFIX, "[mod] 3 : carol wants to join admin"), run("as mod promotion read READ"));
	}

	@Test
	void statusChangesRequest() throws Exception
	{
		threeRequests();
		// Setting a status replies with the changed request; reading DENIED then finds it.
		assertEquals(List.of("[mod] " + PREFIX, "[mod] 1 : alice wants to join mod"), run("as mod promotion status 1 DENIED"));
		assertEquals(List.of("[mod] " + PREFIX, "[mod] 1 : alice wants to join mod"), run("as mod promotion read DENIED"));
	}

	@Test
	void restartKeepsRequestsStatusesAndNextId() throws Exception
	{
		threeRequests();
		// Everything after the restart must come from Applies.yml: the three keys, the ACCEPTED
		// status and the next id, 4.
		restart();
		assertEquals(Set.of("1", "2", "3"),
				YamlConfiguration.loadConfiguration(file("Applies.yml")).getConfigurationSection("Requests").getKeys(false));
		assertEquals(List.of("[CONSOLE] " + PREFIX, "[CONSOLE] 2 : bob wants to join admin"), run("promotion read ACCEPTED"));
		run("as dave apply mod a b c d e");
		assertEquals(List.of("[CONSOLE] " + PREFIX, "[CONSOLE] 4 : dave wants to join mod"), run("promotion read 4"));
	}

	@Test
	void badArgumentsGiveUsage() throws Exception
	{
		start();
		List<String> usage = List.of("[CONSOLE] /promotion read", "[CONSOLE] /promotion read <id>",
				"[CONSOLE] /promotion read <STATUS>", "[CONSOLE] /promotion status <id> <STATUS>");
		// Each line makes the plug-in return false, lower-case statuses included, so the server
		// prints the plugin.yml usage with <command> replaced by the label.
		for (String line : List.of("promotion", "promotion list", "promotion read accepted", "promotion status 1",
				"promotion status x READ", "promotion status 1 read"))
		{
			assertEquals(usage, run(line), line);
		}
	}

	@Test
	void nothingFound() throws Exception
	{
		start();
		// An empty list, an unknown id, an unused status and a status change on an unknown id all
		// give the same reply.
		for (String line : List.of("promotion read", "promotion read 9", "promotion read DENIED", "promotion status 9 READ"))
		{
			assertEquals(List.of("[CONSOLE] " + PREFIX, "[CONSOLE] " + NOTHING_FOUND), run(line), line);
		}
	}

	@Test
	void eachMissingPermissionGivesNoPermission() throws Exception
	{
		threeRequests();
		List<String> refused = List.of("[alice] " + PREFIX, "[alice] " + NO_PERMISSION);
		// alice is not op, so the op-only defaults refuse her both commands.
		assertEquals(refused, run("as alice promotion read"));
		assertEquals(refused, run("as alice promotion status 1 READ"));

		// With no permissions even apply is refused, though default players may use it;
		// promotion.read alone cannot read by id or by status.
		assertEquals(List.of(PREFIX, NO_PERMISSION), send(new String[] {}, "apply", "mod", "a", "b", "c", "d", "e"));
		assertEquals(List.of(PREFIX, NO_PERMISSION), send(new String[] {"promotion.read"}, "promotion", "read", "1"));
		assertEquals(List.of(PREFIX, NO_PERMISSION), send(new String[] {"promotion.read"}, "promotion", "read", "READ"));
	}

	/**
	 * Sends the command as a player that holds only the given permissions, which no plugin.yml
	 * default gives.
	 */
	private List<String> send(String[] permissions, String command, String... args)
	{
		List<String> received = new ArrayList<>();
		Player player = new Player()
		{
			@Override
			public void sendMessage(String message)
			{
				received.add(message);
			}

			@Override
			public boolean hasPermission(String name)
			{
				return List.of(permissions).contains(name);
			}

			@Override
			public String getName()
			{
				return "tester";
			}

			@Override
			public Location getLocation()
			{
				return null;
			}
		};
		// Calling onCommand directly skips the server's permission defaults; true means the
		// plug-in replied itself instead of asking for usage.
		assertTrue(plugin.onCommand(player, new Command(command), command, args));
		return received;
	}
}
