/*
 * Handles /home set, tp and setname for players, keeping homes both in the plugin's shared map and
 * in homes.yml in the plugin data folder. The constructor makes sure the folder and file exist,
 * reads the YAML and copies every stored home into the shared map. After that the map is the
 * source of truth for locations. Each change writes the whole map back under the homes section and
 * saves the file. Home names live only in the YAML object, under a separate names section, and
 * teleport reads them from there.
 */
package gd.duong.commands;

import gd.duong.SimpleQOLCommands;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class HomeCommand implements CommandExecutor {

    private final SimpleQOLCommands plugin;
    /**
     * The plugin's own map, returned directly by its getter, so homes loaded here are visible
     * through getPlayerHomesData as well.
     */
    private final Map<UUID, Map<Integer, Location>> playerHomes;
    private final File homesFile;
    /**
     * In-memory YAML tree; assigned once in setupHomesFile, then changed and saved in place.
     */
    private FileConfiguration homesConfig;

    public HomeCommand(SimpleQOLCommands plugin) {
        this.plugin = plugin;
        this.playerHomes = plugin.getPlayerHomesData();
        this.homesFile = new File(plugin.getDataFolder(), "homes.yml");
        // Order matters: loadHomes reads homesConfig, which setupHomesFile assigns.
        setupHomesFile();
        loadHomes();
    }

    private void setupHomesFile() {
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdirs();
        }
        if (!homesFile.exists()) {
            try {
                homesFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("Could not create homes.yml! " + e.getMessage());
            }
        }
        // Runs even if file creation failed; an empty file gives an empty configuration, so
        // loadHomes finds no homes section.
        homesConfig = YamlConfiguration.loadConfiguration(homesFile);
    }

    private void loadHomes() {
        if (homesConfig.isConfigurationSection("homes")) {
            // Expected layout is homes.<player uuid>.<home number> holding a stored Location, e.g.
            // homes.<uuid>.2.
            for (String playerUuidStr : homesConfig.getConfigurationSection("homes").getKeys(false)) {
                UUID playerUuid = UUID.fromString(playerUuidStr);
                Map<Integer, Location> playerHomeMap = new HashMap<>();
                // A player key that is not a section still gets an empty map put for it.
                if (homesConfig.isConfigurationSection("homes." + playerUuidStr)) {
                    // Inner loop to load individual homes
                    for (String homeNumStr : homesConfig.getConfigurationSection("homes." + playerUuidStr).getKeys(false)) {
                        try {
                            int homeNum = Integer.parseInt(homeNumStr);
                            // The cast relies on the value having been written as a Location by
                            // saveHomes; a null value is skipped.
                            Location loc = (Location) homesConfig.get("homes." + playerUuidStr + "." + homeNum);
                            if (loc != null) {
                                playerHomeMap.put(homeNum, loc);
                            }
                        } catch (NumberFormatException e) {
                            plugin.getLogger().warning("Invalid home number found in homes.yml for player " + playerUuidStr + ": " + homeNumStr);
                        }
                    }
                }
                // Replaces any entry already held for this player.
                playerHomes.put(playerUuid, playerHomeMap);
            }
        }
    }

    private void saveHomes() {
        // Clearing the section first drops homes no longer in the map; the names section is left
        // as it is.
        homesConfig.set("homes", null);
        for (Map.Entry<UUID, Map<Integer, Location>> playerEntry : playerHomes.entrySet()) {
            String playerUuidStr = playerEntry.getKey().toString();
            for (Map.Entry<Integer, Location> homeEntry : playerEntry.getValue().entrySet()) {
                // Each Location is stored as an object by the YAML configuration, e.g. home 3 of a
                // player goes to homes.<uuid>.3.
                homesConfig.set("homes." + playerUuidStr + "." + homeEntry.getKey(), homeEntry.getValue());
            }
        }
        try {
            // On failure only a log line is written; the in-memory map keeps the change.
            homesConfig.save(homesFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save homes.yml! " + e.getMessage());
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            return true;
        }

        Player player = (Player) sender;
        UUID playerUuid = player.getUniqueId();

        if (args.length < 1) {
            player.sendMessage(ChatColor.RED + "Usage: /home <set/tp/setname> [number] [name]");
            return true;
        }

        // The subcommand is matched case-insensitively; the argument count is checked by each
        // handler.
        String subCommand = args[0].toLowerCase();

        switch (subCommand) {
            case "set":
                handleSetHome(player, playerUuid, args);
                break;
            case "tp":
                handleTeleportHome(player, playerUuid, args);
                break;
            case "setname":
                handleSetName(player, playerUuid, args);
                break;
            default:
                player.sendMessage(ChatColor.RED + "Usage: /home <set/tp/setname> [number] [name]");
                break;
        }

        // Always true, so Bukkit never prints the registered usage; errors are reported by the
        // messages above.
        return true;
    }

    private void handleSetHome(Player player, UUID playerUuid, String[] args) {
        // Exactly two arguments, e.g. /home set 2.
        if (args.length != 2) {
            player.sendMessage(ChatColor.RED + "Usage: /home set <number>");
            return;
        }

        try {
            int homeNumber = Integer.parseInt(args[1]);
            // There is no upper bound, so any positive int is a valid slot.
            if (homeNumber < 1) {
                player.sendMessage(ChatColor.RED + "Home number must be 1 or greater.");
                return;
            }

            // Creates the player's inner map on first use and overwrites an existing slot with the
            // current location.
            playerHomes.computeIfAbsent(playerUuid, k -> new HashMap<>()).put(homeNumber, player.getLocation());
            // Every set rewrites the whole file.
            saveHomes();
            player.sendMessage(ChatColor.GREEN + "Home " + homeNumber + " set!");
        } catch (NumberFormatException e) {
            player.sendMessage(ChatColor.RED + "Usage: /home set <number>");
        }
    }

    private void handleTeleportHome(Player player, UUID playerUuid, String[] args) {
        if (args.length != 2) {
            player.sendMessage(ChatColor.RED + "Usage: /home tp <number>");
            return;
        }

        try {
            int homeNumber = Integer.parseInt(args[1]);
            Map<Integer, Location> homes = playerHomes.get(playerUuid);

            if (homes != null && homes.containsKey(homeNumber)) {
                // The name comes from the YAML, not the map; it is null when the home was never
                // named.
                Object homeName = homesConfig.get("names." + playerUuid + "." + homeNumber);
                player.teleport(homes.get(homeNumber));
                player.sendMessage(ChatColor.GREEN + "Teleported to home " + homeNumber + (homeName != null ? " (" + homeName + ")" : "") + "!");
            } else {
                player.sendMessage(ChatColor.RED + "Home " + homeNumber + " not found!");
            }
        } catch (NumberFormatException e) {
            player.sendMessage(ChatColor.RED + "Usage: /home tp <number>");
        }
    }

    private void handleSetName(Player player, UUID playerUuid, String[] args) {
        // Exactly three arguments, so a name is a single word, e.g. /home setname 1 base.
        if (args.length != 3) {
            player.sendMessage(ChatColor.RED + "Usage: /home setname <number> <name>");
            return;
        }

        try {
            int homeNumber = Integer.parseInt(args[1]);
            Map<Integer, Location> homes = playerHomes.get(playerUuid);

            // A name can only be given to a home that already exists in the map.
            if (homes != null && homes.containsKey(homeNumber)) {
                // Names are kept in a section of their own, beside the homes that saveHomes rewrites
                homesConfig.set("names." + playerUuid + "." + homeNumber, args[2]);
                // Also puts the name on disk, since saveHomes saves the whole configuration, names
                // section included.
                saveHomes();
                player.sendMessage(ChatColor.GREEN + "Home " + homeNumber + " named " + args[2] + "!");
            } else {
                player.sendMessage(ChatColor.RED + "Home " + homeNumber + " not found!");
            }
        } catch (NumberFormatException e) {
            player.sendMessage(ChatColor.RED + "Usage: /home setname <number> <name>");
        }
    }
}
