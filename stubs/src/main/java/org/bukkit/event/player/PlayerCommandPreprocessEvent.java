// Stand-in for the Bukkit API.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * No setMessage, unlike Bukkit's.
 */
public class PlayerCommandPreprocessEvent extends Event {
	public PlayerCommandPreprocessEvent(Player player, String message) {
		super(player, message);
	}
}
