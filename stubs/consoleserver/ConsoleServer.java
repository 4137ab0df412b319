// Stand-in for the Minecraft server: loads the plugin that plugin.yml names, enables it and runs the lines typed on its console.
package consoleserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer implements Server, PluginManager {

    private record Task(long due, Runnable run) {
    }

    private final World world = new World() {
        @Override
        public Location getSpawnLocation() {
            return new Location(this, 0, 64, 0);
        }

        @Override
        public String getName() {
            return "world";
        }
    };
    private final CommandSender console = message -> print("console", message);
    private final Map<String, ConsolePlayer> players = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final JavaPlugin plugin;
    private PrintStream out;
    private long tick;

    public ConsoleServer(File folder) throws Exception {
        Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        for (Object name : ((Map<?, ?>) description.get("commands")).keySet()) {
            commands.put((String) name, new PluginCommand());
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(folder, "plugins/" + description.get("name")), commands);
    }

    public static void main(String[] args) throws Exception {
        new ConsoleServer(new File(".")).run(new BufferedReader(new InputStreamReader(System.in)), System.out);
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    public void run(BufferedReader in, PrintStream out) throws Exception {
        this.out = out;
        Bukkit.setServer(this);
        plugin.onEnable();
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                if (!line.isBlank()) {
                    handle(line.trim().split("\\s+"));
                }
            } catch (Exception e) {
                out.println("Cannot run '" + line + "': " + e);
            }
        }
        plugin.onDisable();
    }

    private void handle(String[] words) throws Exception {
        ConsolePlayer player = words.length > 1 ? players.get(words[1].toLowerCase()) : null;
        switch (words[0]) {
            case "join" -> {
                player = players.computeIfAbsent(words[1].toLowerCase(), key -> new ConsolePlayer(words[1]));
                player.online = true;
                player.location = world.getSpawnLocation();
            }
            case "quit" -> player.online = false;
            case "move" -> player.location = new Location(world, Double.parseDouble(words[2]),
                    Double.parseDouble(words[3]), Double.parseDouble(words[4]));
            case "damage" -> {
                EntityDamageEvent event = new EntityDamageEvent(player);
                // Every method whose parameter accepts the event is called in registration order.
                // Bukkit also orders handlers by priority and can skip cancelled events.
                for (Map.Entry<Listener, Method> handler : handlers) {
                    if (handler.getValue().getParameterTypes()[0].isInstance(event)) {
                        handler.getValue().invoke(handler.getKey(), event);
                    }
                }
                out.println(player.name + (event.isCancelled() ? ": damage cancelled" : ": damage taken"));
            }
            case "wait" -> {
                long end = tick + Long.parseLong(words[1]);
                Optional<Task> next;
                // Unlike a live server, ticks pass only on a wait line. Tasks due by its end run
                // in due order, even ones scheduled during the wait, and then the clock jumps to
                // the end.
                while ((next = tasks.stream().filter(task -> task.due <= end).min(Comparator.comparingLong(Task::due))).isPresent()) {
                    tasks.remove(next.get());
                    tick = next.get().due;
                    next.get().run.run();
                }
                tick = end;
            }
            case "where" -> out.println(player.name + ": " + player.location.getWorld().getName() + " "
                    + player.location.getX() + " " + player.location.getY() + " " + player.location.getZ());
            default -> {
                CommandSender sender = words[0].equals("console") ? console : getPlayer(words[0]);
                String label = words[1].substring(1);
                commands.get(label).execute(Objects.requireNonNull(sender, words[0] + " is not online"), label,
                        Arrays.copyOfRange(words, 2, words.length));
            }
        }
    }

    private void print(String name, String message) {
        out.println("[" + name + "] " + message.replaceAll("\u00a7.", ""));
    }

    private static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name.toLowerCase()).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(Map.entry(listener, method));
            }
        }
    }

    @Override
    public Player getPlayer(String name) {
        // Only an exact name matches, in any letter case. Bukkit's getPlayer also accepts the
        // start of an online player's name.
        ConsolePlayer player = players.get(name.toLowerCase());
        return player != null && player.online ? player : null;
    }

    @Override
    public Player getPlayer(UUID id) {
        return players.values().stream().filter(player -> player.online && player.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        return () -> uuid(name);
    }

    @Override
    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    @Override
    public BukkitTask runTaskLater(Runnable run, long delay) {
        Task task = new Task(tick + delay, run);
        tasks.add(task);
        return () -> tasks.remove(task);
    }

    private class ConsolePlayer implements Player {

        private final String name;
        private boolean online;
        private Location location;

        ConsolePlayer(String name) {
            this.name = name;
        }

        @Override
        public UUID getUniqueId() {
            return uuid(name);
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public boolean isOnline() {
            return online;
        }

        @Override
        public Location getLocation() {
            return location;
        }

        @Override
        public boolean teleport(Location location) {
            this.location = location;
            return true;
        }

        @Override
        public World getWorld() {
            return location.getWorld();
        }

        @Override
        public void sendMessage(String message) {
            print(name, message);
        }
    }
}
