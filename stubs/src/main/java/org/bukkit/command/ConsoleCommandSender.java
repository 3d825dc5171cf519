/*
 * Stand-in for Bukkit's console: what is sent to it is printed as "[console] text".
 */
package org.bukkit.command;

import org.bukkit.Server;

public class ConsoleCommandSender {

	private final Server server;

	public ConsoleCommandSender(Server server) {
		this.server = server;
	}

	public void sendMessage(String message) {
		server.print("[console] " + message);
	}
}
