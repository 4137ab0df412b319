/*
 * Runs player-to-player teleport requests and a short damage immunity after an accepted teleport.
 * Requests live only in memory in two maps kept in step: each requester has at most one outgoing
 * target, and each target has a queue of requester ids in arrival order. accept and decline take a
 * named requester or else the most recent one, cancel works from the requester side, and a bare
 * name sends a new request. On accept the requester is moved to the target and both get a timed
 * entry in invincibilityTasks, which the damage listener checks to cancel damage to them.
 */
package gd.duong.commands;

import gd.duong.SimpleQOLCommands;

import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class TpaCommand implements CommandExecutor, Listener {

    private final SimpleQOLCommands plugin;
    /**
     * Target UUID to requester UUIDs, oldest first; handleTpaRequest appends at the tail, so
     * pollLast takes the newest.
     */
    private final Map<UUID, Deque<UUID>> incomingRequests;
    /**
     * Requester UUID to its single target; an entry here blocks a second request until it is
     * answered or cancelled.
     */
    private final Map<UUID, UUID> outgoingRequests;
    /**
     * Player UUID to the pending task that ends their immunity; having a key here is what makes
     * the player immune.
     */
    private final Map<UUID, BukkitRunnable> invincibilityTasks;

    public TpaCommand(SimpleQOLCommands plugin) {
        this.plugin = plugin;
        this.incomingRequests = new HashMap<>();
        this.outgoingRequests = new HashMap<>();
        this.invincibilityTasks = new HashMap<>();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            return true;
        }

        Player player = (Player) sender;

        if (args.length < 1) {
            player.sendMessage(ChatColor.RED + "Usage: /tpa <username> OR /tpa <accept/decline/cancel> [username]");
            return true;
        }

        String subCommand = args[0].toLowerCase();

        switch (subCommand) {
            case "accept":
                // An optional second argument names the requester; null means the latest request.
                handleTpaAccept(player, (args.length > 1) ? args[1] : null);
                break;
            case "decline":
                handleTpaDecline(player, (args.length > 1) ? args[1] : null);
                break;
            case "cancel":
                handleTpaCancel(player, (args.length > 1) ? args[1] : null);
                break;
            default:
                // Any other first word is taken as a player name, and only a single argument is
                // accepted for a new request.
                if (args.length == 1) {
                    handleTpaRequest(player, args[0]);
                } else {
                    player.sendMessage(ChatColor.RED + "Usage: /tpa <username> OR /tpa <accept/decline/cancel> [username]");
                }
                break;
        }

        return true;
    }

    private void handleTpaAccept(Player player, String requesterName) {
        Deque<UUID> requestsToMe = incomingRequests.get(player.getUniqueId());

        if (requestsToMe == null || requestsToMe.isEmpty()) {
            player.sendMessage(ChatColor.RED + "You have no pending teleport requests to accept.");
            return;
        }

        UUID requesterIdToProcess = null;
        if (requesterName != null) {
            // The name is resolved to a UUID through the offline-player lookup, so the match does
            // not need the requester online.
            OfflinePlayer offlineRequester = Bukkit.getOfflinePlayer(requesterName);
            if (offlineRequester != null && requestsToMe.contains(offlineRequester.getUniqueId())) {
                requesterIdToProcess = offlineRequester.getUniqueId();
                // Only this requester leaves the queue; the others stay pending.
                requestsToMe.remove(requesterIdToProcess);
            }
            if (requesterIdToProcess == null) {
                player.sendMessage(ChatColor.RED + "No pending request from '" + requesterName + "'.");
                return;
            }
        } else {
            // With no name the newest request is taken, e.g. a queue [A, B] accepts B and leaves A
            // waiting.
            requesterIdToProcess = requestsToMe.pollLast();
            if (requesterIdToProcess == null) {
                player.sendMessage(ChatColor.RED + "An error occurred while processing the latest request.");
                return;
            }
        }

        // The queue holds only UUIDs, so the requester is looked up again as an online Player.
        Player requester = Bukkit.getPlayer(requesterIdToProcess);
        if (requester == null || !requester.isOnline()) {
            player.sendMessage(ChatColor.RED + "The requester is no longer online. Request cancelled.");
            // The request is already out of the queue, so clearing the outgoing side drops it
            // entirely.
            outgoingRequests.remove(requesterIdToProcess);
            return;
        }

        // The requester moves to the accepting player's current location, not the other way round.
        requester.teleport(player.getLocation());
        requester.sendMessage(ChatColor.GREEN + "Your teleport request to " + player.getName() + " was accepted!");
        player.sendMessage(ChatColor.GREEN + "You accepted the teleport request from " + requester.getName() + ".");

        // 100 ticks, shown as 100 / 20 = 5 seconds in the message; both players get it.
        grantInvincibility(requester, 100L);
        grantInvincibility(player, 100L);

        // Frees the requester to send a new request.
        outgoingRequests.remove(requesterIdToProcess);
    }

    private void handleTpaDecline(Player player, String requesterName) {
        Deque<UUID> requestsToMe = incomingRequests.get(player.getUniqueId());

        if (requestsToMe == null || requestsToMe.isEmpty()) {
            player.sendMessage(ChatColor.RED + "You have no pending teleport requests to decline.");
            return;
        }

        UUID requesterIdToProcess = null;
        if (requesterName != null) {
            OfflinePlayer offlineRequester = Bukkit.getOfflinePlayer(requesterName);
            if (offlineRequester != null && requestsToMe.contains(offlineRequester.getUniqueId())) {
                requesterIdToProcess = offlineRequester.getUniqueId();
                requestsToMe.remove(requesterIdToProcess);
            }
            if (requesterIdToProcess == null) {
                player.sendMessage(ChatColor.RED + "No pending request from '" + requesterName + "'.");
                return;
            }
        } else {
            requesterIdToProcess = requestsToMe.pollLast();
            if (requesterIdToProcess == null) {
                player.sendMessage(ChatColor.RED + "An error occurred while processing the latest request.");
                return;
            }
        }

        Player requester = Bukkit.getPlayer(requesterIdToProcess);
        if (requester == null || !requester.isOnline()) {
            player.sendMessage(ChatColor.RED + "The requester is no longer online. Request cancelled.");
            outgoingRequests.remove(requesterIdToProcess);
            return;
        }

        // Same selection as accept, but nobody moves; both sides are only told.
        requester.sendMessage(ChatColor.RED + "Your teleport request to " + player.getName() + " was declined.");
        player.sendMessage(ChatColor.YELLOW + "You declined the teleport request from " + requester.getName() + ".");

        outgoingRequests.remove(requesterIdToProcess);
    }

    private void handleTpaCancel(Player player, String targetName) {
        UUID playerUuid = player.getUniqueId();
        UUID targetIdToProcess = null;

        // A player has at most one outgoing request, so a given name only confirms which one it
        // is.
        if (!outgoingRequests.containsKey(playerUuid)) {
            player.sendMessage(ChatColor.RED + "You have no pending teleport request to cancel.");
            return;
        }

        if (targetName != null) {
            OfflinePlayer offlineTarget = Bukkit.getOfflinePlayer(targetName);
            // Compares the stored target with the UUID found for the given name.
            if (offlineTarget != null && outgoingRequests.get(playerUuid).equals(offlineTarget.getUniqueId())) {
                targetIdToProcess = offlineTarget.getUniqueId();
            }
            if (targetIdToProcess == null) {
                player.sendMessage(ChatColor.RED + "You do not have a pending request to '" + targetName + "'.");
                return;
            }
        } else {
            targetIdToProcess = outgoingRequests.get(playerUuid);
            if (targetIdToProcess == null) {
                player.sendMessage(ChatColor.RED + "An error occurred while finding your request to cancel.");
                return;
            }
        }

        // The target may be offline; the request is removed either way and only the message is
        // skipped.
        Player target = Bukkit.getPlayer(targetIdToProcess);
        if (target != null && target.isOnline()) {
            target.sendMessage(ChatColor.YELLOW + player.getName() + " has cancelled their teleport request to you.");
        }

        // Both maps are updated so the target's queue no longer offers this request, and a queue
        // left empty is removed from the map.
        outgoingRequests.remove(playerUuid);
        if (incomingRequests.containsKey(targetIdToProcess)) {
            incomingRequests.get(targetIdToProcess).remove(playerUuid);
            if (incomingRequests.get(targetIdToProcess).isEmpty()) {
                incomingRequests.remove(targetIdToProcess);
            }
        }

        player.sendMessage(ChatColor.YELLOW + "You cancelled your pending teleport request.");
    }

    private void handleTpaRequest(Player player, String targetName) {
        Player target = Bukkit.getPlayer(targetName);

        if (target == null || !target.isOnline()) {
            player.sendMessage(ChatColor.RED + "Player '" + targetName + "' not found or is offline.");
            return;
        }

        // Self-requests are refused before any map is touched.
        if (target.equals(player)) {
            player.sendMessage(ChatColor.RED + "You cannot send a TPA request to yourself!");
            return;
        }

        if (outgoingRequests.containsKey(player.getUniqueId())) {
            player.sendMessage(ChatColor.RED + "You have already sent a teleport request. Please wait or cancel it first.");
            return;
        }

        // Both maps are written together; accept, decline and cancel each remove both sides again.
        outgoingRequests.put(player.getUniqueId(), target.getUniqueId());
        // Appended at the tail so pollLast in accept or decline picks this newest request first.
        incomingRequests.computeIfAbsent(target.getUniqueId(), k -> new LinkedList<>()).addLast(player.getUniqueId());

        player.sendMessage(ChatColor.YELLOW + "Teleport request sent to " + target.getName() + ".");
        target.sendMessage(ChatColor.YELLOW + player.getName() + " has requested to teleport to you. Type " + ChatColor.GOLD + "/tpa accept" + ChatColor.YELLOW + " to accept or " + ChatColor.GOLD + "/tpa decline" + ChatColor.YELLOW + " to decline.");
    }

    private void grantInvincibility(Player player, long durationTicks) {
        // Cancels an earlier timer so it cannot end the new window early by removing the map
        // entry.
        if (invincibilityTasks.containsKey(player.getUniqueId())) {
            invincibilityTasks.get(player.getUniqueId()).cancel();
        }
        
        // Integer division: 100 ticks shows as 5 seconds, while 30 would show as 1.
        player.sendMessage(ChatColor.AQUA + "You are now invincible for " + (durationTicks / 20) + " seconds!");
        
        // Runs once after the delay; removing the entry is what ends immunity.
        BukkitRunnable task = new BukkitRunnable() {
            @Override
            public void run() {
                invincibilityTasks.remove(player.getUniqueId());
                player.sendMessage(ChatColor.AQUA + "You are no longer invincible.");
            }
        };
        
        // The entry is stored right after scheduling; the task fires only after durationTicks have
        // passed.
        task.runTaskLater(plugin, durationTicks);
        invincibilityTasks.put(player.getUniqueId(), task);
    }

    @EventHandler
    public void onEntityDamage(EntityDamageEvent event) {
        if (event.getEntity() instanceof Player) {
            Player player = (Player) event.getEntity();
            // Cancels damage from every cause while the player has a pending immunity task.
            if (invincibilityTasks.containsKey(player.getUniqueId())) {
                event.setCancelled(true);
            }
        }
    }
}
