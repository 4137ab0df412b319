/*
 * Drives the home command through a console server on a temporary folder. The tests check that set
 * records where the player stands and that tp returns there. They check that homes and their names
 * load again into a second server on the same folder. They also check that bad input, unknown
 * homes and the console are refused.
 */
package gd.duong.commands;

import static gd.duong.commands.Console.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import consoleserver.ConsoleServer;
import gd.duong.SimpleQOLCommands;

import java.io.File;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HomeCommandTest {

    /**
     * JUnit gives each test method a fresh directory, so saved homes never carry over from one
     * test to another.
     */
    @TempDir
    File folder;

    @Test
    void setAndTeleport() throws Exception {
        // The move to 9 9 9 before tp 1 shows that the teleport, and not the earlier position,
        // yields 1 65 2.
        assertEquals(List.of(
                "[alice] Home 1 set!",
                "[alice] Teleported to home 1!",
                "alice: world 1.0 65.0 2.0"),
                run(new ConsoleServer(folder), "join alice", "move alice 1 65 2", "alice /home set 1",
                        "move alice 9 9 9", "alice /home tp 1", "where alice"));
    }

    @Test
    void homesAndTheirNamesOutliveARestart() throws Exception {
        ConsoleServer first = new ConsoleServer(folder);
        assertEquals(List.of("[alice] Home 1 set!", "[alice] Home 2 set!", "[alice] Home 2 named mine!"),
                run(first, "join alice", "alice /home set 1", "move alice -30 70 12.5", "alice /home set 2",
                        "alice /home setname 2 mine"));

        // The second server starts with no players in memory, so any homes it finds must come from
        // the shared folder. Home 1 was set straight after join, hence spawn 0 64 0.
        ConsoleServer second = new ConsoleServer(folder);
        assertEquals(List.of(
                "[alice] Teleported to home 2 (mine)!",
                "alice: world -30.0 70.0 12.5",
                "[alice] Teleported to home 1!",
                "alice: world 0.0 64.0 0.0"),
                run(second, "join alice", "alice /home tp 2", "where alice", "alice /home tp 1", "where alice"));
        // alice is the only player with homes, so the first per-player map is hers, and its keys
        // must be the integers 1 and 2.
        assertEquals(Set.of(1, 2), ((SimpleQOLCommands) second.getPlugin()).getPlayerHomesData().values().iterator().next().keySet());
    }

    @Test
    void refusals() throws Exception {
        // Each command after join gives one message. Wrong, missing or extra arguments give that
        // subcommand's usage, and 0 fails the range check. tp 1 and setname 4 name homes that were
        // never set.
        assertEquals(List.of(
                "[alice] Usage: /home <set/tp/setname> [number] [name]",
                "[alice] Usage: /home <set/tp/setname> [number] [name]",
                "[alice] Usage: /home set <number>",
                "[alice] Usage: /home set <number>",
                "[alice] Usage: /home set <number>",
                "[alice] Home number must be 1 or greater.",
                "[alice] Home 1 not found!",
                "[alice] Usage: /home tp <number>",
                "[alice] Usage: /home setname <number> <name>",
                "[alice] Usage: /home setname <number> <name>",
                "[alice] Home 4 not found!",
                "[console] Only players can use this command."),
                run(new ConsoleServer(folder), "join alice", "alice /home", "alice /home fly 1", "alice /home set",
                        "alice /home set 1 2", "alice /home set x", "alice /home set 0", "alice /home tp 1",
                        "alice /home tp x", "alice /home setname 4", "alice /home setname x y",
                        "alice /home setname 4 y", "console /home set 1"));
    }
}
