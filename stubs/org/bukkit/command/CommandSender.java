// Stand-in for the Bukkit API: CommandSender.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);
}
