// Stand-in for the Bukkit API.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.Collection;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	private final String name;
	private final Collection<String> permissions;
	private final PrintStream out;

	public Player(String name, Collection<String> permissions, PrintStream out) {
		this.name = name;
		this.permissions = permissions;
		this.out = out;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}

	/**
	 * Exact strings only, without Bukkit's permission defaults or children.
	 */
	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	// One line a message: line breaks are shown as \n.
	public void sendMessage(String message) {
		out.println("[" + name + "] " + String.valueOf(message).replace("\n", "\\n"));
	}
}
