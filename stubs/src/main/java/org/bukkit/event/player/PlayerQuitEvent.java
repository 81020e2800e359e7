// Stand-in for the Bukkit API.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Bukkit's version extends PlayerEvent, not Event.
 */
public class PlayerQuitEvent extends Event {
	public PlayerQuitEvent(Player player, String message) {
		super(player, message);
	}

	public String getQuitMessage() {
		return message;
	}

	public void setQuitMessage(String message) {
		this.message = message;
	}
}
