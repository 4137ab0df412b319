/*
 * Handles the spawn command. A player sender is moved to the spawn point of the world they stand
 * in and gets a green confirmation. Any other sender, such as the console, gets a red refusal.
 */
package gd.duong.commands;

import gd.duong.SimpleQOLCommands;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SpawnCommand implements CommandExecutor {

    private final SimpleQOLCommands plugin;

    public SpawnCommand(SimpleQOLCommands plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            // Returning true here as well keeps Bukkit from also printing the command's usage
            // text.
            return true;
        }

        Player player = (Player) sender;
        player.teleport(player.getWorld().getSpawnLocation());
        player.sendMessage(ChatColor.GREEN + "Teleported to spawn!");
        return true;
    }
}
