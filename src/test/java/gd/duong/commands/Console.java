package gd.duong.commands;

import consoleserver.ConsoleServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.List;

final class Console {

    // Runs the lines through the console server as a player or admin types them, and returns what it printed
    static List<String> run(ConsoleServer server, String... lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // End of input ends the server's run, so no stop line is needed. Output with no lines
        // gives an empty list.
        server.run(new BufferedReader(new StringReader(String.join("\n", lines))), new PrintStream(out, true));
        return out.toString().lines().toList();
    }
}
