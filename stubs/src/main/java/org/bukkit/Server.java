// Stand-in for the Bukkit server: loads the jars in plugins/, then turns typed lines into players, events and commands.
package org.bukkit;

import java.io.*;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.*;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.*;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	final LinkedHashMap<String, Player> players = new LinkedHashMap<String, Player>();
	private final ArrayList<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final HashMap<String, JavaPlugin> commands = new HashMap<String, JavaPlugin>();
	private final PluginManager pluginManager = new PluginManager();
	private final PrintStream out;
	private final CommandSender console;

	public Server(PrintStream out) {
		this.out = out;
		this.console = message -> out.println("[console] " + message);
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception {
		new Server(new PrintStream(System.out, true, "UTF-8")).run(new File("plugins"), new BufferedReader(new InputStreamReader(System.in)));
	}

	public void run(File folder, BufferedReader in) throws Exception {
		for (File jar : folder.listFiles((dir, name) -> name.endsWith(".jar"))) {
			load(jar);
		}
		for (JavaPlugin plugin : plugins) {
			plugin.onEnable();
		}
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			handle(line);
		}
		for (JavaPlugin plugin : plugins) {
			plugin.onDisable();
		}
	}

	// plugin.yml's main is the plug-in, its name the data folder, and its commands are routed to it.
	private void load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> description = new Yaml().load(loader.findResource("plugin.yml").openStream());
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
		plugin.init(this, new File(jar.getParentFile(), (String) description.get("name")));
		// A plugin.yml without commands fails here, though Bukkit loads such plugins.
		for (Object command : ((Map<?, ?>) description.get("commands")).keySet()) {
			commands.put(command.toString().toLowerCase(), plugin);
		}
		plugins.add(plugin);
	}

	private void handle(String line) throws Exception {
		String[] words = line.split(" ");
		if (words[0].equals("join")) {
			Player player = new Player(words[1], Arrays.asList(words).subList(2, words.length), out);
			players.put(words[1].toLowerCase(), player);
			broadcast(new PlayerJoinEvent(player, words[1] + " joined the game"));
		} else if (words[0].equals("quit")) {
			broadcast(new PlayerQuitEvent(getPlayer(words[1]), words[1] + " left the game"));
			players.remove(words[1].toLowerCase());
		} else if (words[0].equals("die")) {
			broadcast(new PlayerDeathEvent(getPlayer(words[1]), words[1] + " died"));
		} else if (words[0].equals("chat")) {
			chat(getPlayer(words[1]), line.split(" ", 3)[2]);
		} else {
			dispatch(console, line);
		}
	}

	// A join, quit or death message still set after the handlers goes to every online player.
	private void broadcast(Event event) throws Exception {
		pluginManager.callEvent(event);
		if (event.getMessage() != null) {
			for (Player player : players.values()) {
				player.sendMessage(event.getMessage());
			}
		}
	}

	private void chat(Player player, String text) throws Exception {
		if (text.startsWith("/")) {
			PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
			pluginManager.callEvent(event);
			if (!event.isCancelled()) {
				console.sendMessage(player.getName() + " issued server command: " + event.getMessage());
				dispatch(player, event.getMessage().substring(1));
			}
		} else {
			// Fired on the reading thread, where Bukkit usually fires it asynchronously, and
			// printed as <name> message with no event format to change.
			AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text, new LinkedHashSet<Player>(players.values()));
			pluginManager.callEvent(event);
			if (!event.isCancelled()) {
				for (Player recipient : event.getRecipients()) {
					recipient.sendMessage("<" + player.getDisplayName() + "> " + event.getMessage());
				}
			}
		}
	}

	private void dispatch(CommandSender sender, String text) {
		String[] words = text.split(" ");
		String name = words[0].toLowerCase();
		if (!commands.containsKey(name)) {
			sender.sendMessage("Unknown command");
		} else if (!commands.get(name).onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length))) {
			// Always /name, ignoring any usage text from plugin.yml that Bukkit would show.
			sender.sendMessage("/" + name);
		}
	}

	/**
	 * Any case, exact name only; Bukkit's getPlayer also takes the closest name starting with the
	 * text.
	 */
	public Player getPlayer(String name) {
		return players.get(name.toLowerCase());
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}
}
