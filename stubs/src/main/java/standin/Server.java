// Stand-in Minecraft server, not a real one: loads the jars in plugins/, takes typed lines and
// prints what a person in the game would see. Time passes only with "wait".
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;
import org.yaml.snakeyaml.Yaml;

public class Server {

	// the running server, which the Bukkit stand-in reaches
	public static Server current;

	public final PrintStream out;
	public final Map<String, World> worlds = new HashMap<>();
	public final Map<String, Player> players = new HashMap<>();
	public final Map<String, PluginCommand> commands = new HashMap<>();
	// permission node to its default in plugin.yml
	public final Map<String, String> permissions = new HashMap<>();
	public final PluginManager pluginManager = new PluginManager();
	public final BukkitScheduler scheduler = new BukkitScheduler();
	public final ScoreboardManager scoreboardManager = new ScoreboardManager();
	/**
	 * The name from the plugin.yml being loaded; JavaPlugin reads it in a field initializer, so it
	 * must be set before the main class is constructed.
	 */
	public String loading;
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final CommandSender console = message -> print("[Console] " + message);

	public Server(PrintStream out) {
		this.out = out;
		current = this;
		world("world");
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(System.out);
		// listFiles gives null when plugins/ is missing or unreadable, so the loop then uses an
		// empty array and the server starts with no plugins.
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			server.load(new URLClassLoader(new URL[] { jar.toURI().toURL() }, Server.class.getClassLoader()));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		// Input ends at end of stream or at a line reading stop; either way stop runs once below,
		// so plugins are disabled in both cases.
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			server.run(line);
		}
		server.run("stop");
	}

	// colour codes are left out
	public void print(String line) {
		// The section sign and the one character after it are dropped, e.g. "§aHello §cworld"
		// prints "Hello world".
		out.println(line.replaceAll("§.", ""));
	}

	// reads the plugin.yml that the loader holds, then makes and enables its main class
	@SuppressWarnings("unchecked")
	public void load(ClassLoader loader) throws ReflectiveOperationException {
		Map<String, Object> yml = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		loading = (String) yml.get("name");
		((Map<String, Map<String, Object>>) yml.getOrDefault("permissions", Collections.emptyMap())).forEach((node, p) -> permissions.put(node, String.valueOf(p.get("default"))));
		((Map<String, Object>) yml.getOrDefault("commands", Collections.emptyMap())).keySet().forEach(name -> commands.put(name, new PluginCommand(name)));
		// Runs only after loading, permissions and commands are filled in, so the constructor's
		// field initializers and any getCommand call in onEnable find them.
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
		plugins.add(plugin);
		plugin.onEnable();
		print("[Server] " + loading + " enabled");
	}

	private void stop() {
		for (JavaPlugin plugin : plugins) {
			plugin.onDisable();
		}
		print("[Server] stopped");
	}

	public boolean dispatch(CommandSender sender, String command) {
		// Split on single spaces, so two spaces in a row yield an empty argument.
		String[] args = command.split(" ");
		PluginCommand c = commands.get(args[0].toLowerCase());
		if (c == null) {
			sender.sendMessage("Unknown command: " + args[0]);
			return false;
		}
		// The label keeps its case while lookup is lower-cased: "GP join red" runs command gp with
		// label GP and args [join, red].
		return c.execute(sender, args[0], Arrays.copyOfRange(args, 1, args.length));
	}

	public World world(String name) {
		// Any world name used, as by tp, creates that world.
		return worlds.computeIfAbsent(name, World::new);
	}

	// one typed line; a failure is printed and the server goes on
	public void run(String line) {
		// A missing word throws ArrayIndexOutOfBoundsException, which the catch below prints.
		String[] a = line.trim().split("\\s+");
		try {
			switch (a[0]) {
			case "join":
				// Joining again with the same name replaces the player object.
				players.put(a[1], new Player(a[1], a.length > 2 && a[2].equals("op"), new Location(world("world"), 0, 64, 0)));
				print(a[1] + " joined the server");
				break;
			case "tp":
				// Yaw and pitch are read only when both are given; with just a yaw both stay 0.
				player(a[1]).teleport(new Location(world(a[2]), d(a[3]), d(a[4]), d(a[5]), a.length > 7 ? (float) d(a[6]) : 0, a.length > 7 ? (float) d(a[7]) : 0));
				break;
			case "cmd":
				// Split into at most three parts so the command keeps its own words: "cmd bob gp
				// join red" runs "gp join red".
				player(a[1]).performCommand(line.trim().split("\\s+", 3)[2]);
				break;
			case "sign":
				Block sign = block(a);
				// Words 5 to 8 are the four sign lines; copyOfRange pads missing ones with null,
				// which the next line turns into empty strings, so "sign bob 1 2 3 Hi" gives [Hi,
				// "", "", ""].
				String[] lines = Arrays.copyOfRange(a, 5, 9);
				Arrays.setAll(lines, i -> Objects.toString(lines[i], ""));
				// Placed before the event so handlers see a sign; the event's lines are written
				// only if the block is still a Sign afterwards, so edits by handlers take effect.
				sign.place();
				SignChangeEvent change = new SignChangeEvent(player(a[1]), sign, lines);
				pluginManager.callEvent(change);
				if (sign.getState() instanceof org.bukkit.block.Sign) {
					sign.write(change.getLines());
				}
				break;
			case "click":
				pluginManager.callEvent(new PlayerInteractEvent(player(a[1]), Action.RIGHT_CLICK_BLOCK, block(a)));
				break;
			case "give":
				// The amount defaults to 1 and the damage value is always 0.
				player(a[1]).getInventory().addItem(new ItemStack(Integer.parseInt(a[2]), a.length > 3 ? Integer.parseInt(a[3]) : 1, (short) 0));
				break;
			case "kill":
				kill(player(a[1]), a.length > 2 ? player(a[2]) : null);
				break;
			case "quit":
				// Handlers get the quit while the player is still in the map; it is removed only
				// afterwards.
				pluginManager.callEvent(new PlayerQuitEvent(player(a[1])));
				players.remove(a[1]);
				print(a[1] + " left the server");
				break;
			case "wait":
				// Twenty ticks per second given: "wait 1.5" runs 30 ticks, "wait 0.01" runs 1
				// since 0 < 0.2, "wait 0" runs none.
				for (int i = 0; i < 20 * d(a[1]); i++) {
					scheduler.tick();
				}
				break;
			case "stop":
				stop();
				break;
			case "":
				break;
			default:
				dispatch(console, line.trim());
			}
		} catch (Exception e) {
			e.printStackTrace(out);
		}
	}

	// the victim drops what the death event leaves in the list, then respawns
	private void kill(Player victim, Player killer) {
		victim.setKiller(killer);
		List<ItemStack> drops = new ArrayList<>();
		// Only non-null slots become drops; the list goes to the death event, so handlers can
		// remove items before it is printed.
		for (ItemStack item : victim.getInventory().getContents()) {
			if (item != null) {
				drops.add(item);
			}
		}
		pluginManager.callEvent(new PlayerDeathEvent(victim, drops));
		// The inventory is emptied even of items that handlers took out of drops.
		victim.getInventory().clear();
		print(victim.getName() + " died and dropped " + drops);
		// The default respawn is 0 64 0 in the victim's current world; a handler may change it on
		// the event before the teleport.
		PlayerRespawnEvent respawn = new PlayerRespawnEvent(victim, new Location(victim.getLocation().getWorld(), 0, 64, 0));
		pluginManager.callEvent(respawn);
		victim.teleport(respawn.getRespawnLocation());
	}

	private Player player(String name) {
		// An unknown name throws NullPointerException with this message, which run prints.
		return Objects.requireNonNull(players.get(name), "no player " + name);
	}

	// the block at X Y Z (a[2] to a[4]) of the player's world
	private Block block(String[] a) {
		// Coordinates must be whole numbers; "1.5" throws NumberFormatException.
		return player(a[1]).getLocation().getWorld().getBlockAt(Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4]));
	}

	private static double d(String number) {
		return Double.parseDouble(number);
	}
}
