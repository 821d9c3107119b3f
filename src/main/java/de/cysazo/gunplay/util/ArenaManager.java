/*
 * Holds a single shared registry of loaded arenas by name and of which arena each player, by name,
 * is in, along with arenalist.yml, which keeps arena names across restarts for GunPlay to rebuild.
 * The instance and its file are created lazily on the first getInstance call. All lookups use
 * exact, case-sensitive names.
 */
package de.cysazo.gunplay.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class ArenaManager {

	private static ArenaManager instance;

	private ArenaManager() {
	}

	public static ArenaManager getInstance() {
		if (instance == null) {
			instance = new ArenaManager();
		}
		return instance;
	}

	private HashMap<String, Arena> arenas = new HashMap<>();
	private HashMap<String, String> players = new HashMap<>();
	private File file = new File("plugins/GunPlay", "arenalist.yml");
	/**
	 * Loaded once when the singleton is created, so edits made to the file on disk later are not
	 * seen.
	 */
	private FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);

	public Arena getArena(String name) {
		if (arenas.containsKey(name)) {
			return arenas.get(name);
		}
		return null;
	}

	public void addArena(Arena a) {
		arenas.put(a.getName(), a);
		// A name is appended and the file saved only when it is not yet listed, so repeated adds
		// of one arena leave a single entry and cause no writes.
		if (!cfg.getStringList("arenalist").contains(a.getName())) {
			List<String> list = cfg.getStringList("arenalist");
			if (list == null) {
				list = new ArrayList<>();
			}
			list.add(a.getName());
			cfg.set("arenalist", list);
			try {
				cfg.save(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isExist(String name) {
		if (arenas.containsKey(name)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the arena's name rather than the Arena object; pass it to getArena to resolve it.
	 * Returns null for players in no arena.
	 */
	public String getPlayerArena(Player p) {
		if (players.containsKey(p.getName())) {
			return players.get(p.getName());
		}
		return null;
	}

	public void addPlayer(Player p, Arena a) {
		players.put(p.getName(), a.getName());
	}

	public void removePlayer(Player p) {
		players.remove(p.getName());
	}

	public File getFile() {
		return this.file;
	}

	public FileConfiguration getCfg() {
		return this.cfg;
	}
}
