/*
 * Checks that /spawn brings a player who moved to 5 70 5 back to the stub world's spawn at 0 64 0,
 * and that the console is refused.
 */
package gd.duong.commands;

import static gd.duong.commands.Console.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import consoleserver.ConsoleServer;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SpawnCommandTest {

    @TempDir
    File folder;

    @Test
    void spawnTakesThePlayerToTheWorldSpawnAndRefusesTheConsole() throws Exception {
        assertEquals(List.of(
                "[alice] Teleported to spawn!",
                "alice: world 0.0 64.0 0.0",
                "[console] Only players can use this command."),
                run(new ConsoleServer(folder), "join alice", "move alice 5 70 5", "alice /spawn", "where alice", "console /spawn"));
    }
}
