/*
 * Plugin entry point that, on enable, creates the per-player home map and wires the spawn, tpa and
 * home commands, also registering the tpa handler as an event listener. The map is created before
 * the handlers so HomeCommand can fill it from disk when it is constructed.
 */
package gd.duong;

import gd.duong.commands.HomeCommand;
import gd.duong.commands.SpawnCommand;
import gd.duong.commands.TpaCommand;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

public final class SimpleQOLCommands extends JavaPlugin {

    /**
     * Player UUID to (home number to location); the one instance is handed to HomeCommand, which
     * loads it and writes it back to homes.yml.
     */
    private Map<UUID, Map<Integer, Location>> playerHomesData;
    private Logger logger;

    @Override
    public void onEnable() {
        // get and saves the logger
        logger = getLogger();

        logger.info("SimpleQOLCommands has been enabled!");
        
        // Must come before HomeCommand is built, since its constructor reads this map through the
        // getter and loads saved homes into it.
        playerHomesData = new HashMap<>();
        
        getCommand("spawn").setExecutor(new SpawnCommand(this));
        TpaCommand tpaCommand = new TpaCommand(this);
        getCommand("tpa").setExecutor(tpaCommand);
        // TpaCommand also listens for damage events to apply invincibility
        getServer().getPluginManager().registerEvents(tpaCommand, this);
        getCommand("home").setExecutor(new HomeCommand(this));
    }

    @Override
    public void onDisable() {
        logger.info("SimpleQOLCommands has been disabled!");
    }

    public Map<UUID, Map<Integer, Location>> getPlayerHomesData() {
        return playerHomesData;
    }
}
