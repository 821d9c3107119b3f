package de.cysazo.gunplay;

import static org.junit.jupiter.api.Assertions.assertTrue;

import de.cysazo.gunplay.util.ArenaManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;

import standin.Server;

/**
 * Runs GunPlay on the stand-in server as a person plays it: typed lines in, printed lines out. Each
 * test starts in an empty server folder.
 */
abstract class ServerTest {

	Server server;
	private ByteArrayOutputStream out;

	@BeforeEach
	void startEmpty() throws Exception {
		if (new File("plugins").exists()) {
			Files.walk(Paths.get("plugins")).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
		start(new HashMap<>());
	}

	// a new server process on these worlds: no arena in memory, plugin.yml from the classpath;
	// returns what it printed
	String start(Map<String, World> worlds) throws Exception {
		Field instance = ArenaManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		out = new ByteArrayOutputStream();
		server = new Server(new PrintStream(out, true, "UTF-8"));
		server.worlds.putAll(worlds);
		server.load(getClass().getClassLoader());
		return out.toString("UTF-8");
	}

	// runs the lines and returns what they printed
	String run(String... lines) throws Exception {
		out.reset();
		for (String line : lines) {
			server.run(line);
		}
		return out.toString("UTF-8");
	}

	// arena "a": lobby in world at 10 64 10, hub at 0 70 0, two spawns at x 5 in world "arena", and its sign
	void arena() throws Exception {
		run("join Admin op", "join Alex", "cmd Admin gunplay create a", "tp Admin world 10 64 10", "cmd Admin gunplay setlobby a", "tp Admin world 0 70 0", "cmd Admin gunplay sethub a", "tp Admin arena 5 64 5", "cmd Admin gunplay addspawn a", "tp Admin arena 5 64 -5", "cmd Admin gunplay addspawn a", "tp Admin world 0 70 0", "sign Admin 1 64 1 [gunplay] a");
	}

	// Admin and Alex play in arena "a"; returns what the countdown printed
	String started() throws Exception {
		arena();
		return run("cmd Admin gunplay join a", "cmd Alex gunplay join a", "wait 32");
	}

	// writes the plugin's config.yml
	static void config(String yaml) throws Exception {
		Files.write(Paths.get("plugins/GunPlay/config.yml"), yaml.getBytes(StandardCharsets.UTF_8));
	}

	static FileConfiguration file(String name) {
		return YamlConfiguration.loadConfiguration(new File("plugins/GunPlay", name + ".yml"));
	}

	static void assertHas(String printed, String... lines) {
		for (String line : lines) {
			assertTrue(printed.contains(line), () -> "no \"" + line + "\" in:\n" + printed);
		}
	}
}
