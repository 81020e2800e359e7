// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;

public final class Bukkit {
	/**
	 * Each new Server overwrites this, where Bukkit's setServer refuses a second one.
	 */
	static Server server;

	public static Collection<Player> getOnlinePlayers() {
		return server.players.values();
	}
}
