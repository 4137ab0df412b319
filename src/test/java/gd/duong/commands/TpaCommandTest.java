/*
 * Exercises the tpa command end to end on a console server: requests, accepting by name or without
 * one, declining and cancelling. It also covers the invincibility that follows an accepted
 * teleport and each refusal message. Players join at spawn 0 64 0, and bob is moved to 10 64 10
 * where it matters, so the where lines show whether the requester was moved onto the target.
 */
package gd.duong.commands;

import static gd.duong.commands.Console.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import consoleserver.ConsoleServer;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TpaCommandTest {

    /**
     * Tail of the notice the target receives; each use puts the requester's name in front.
     */
    private static final String ASKED = " has requested to teleport to you. Type /tpa accept to accept or /tpa decline to decline.";

    @TempDir
    File folder;

    @Test
    void acceptTeleportsAndMakesBothInvincibleForFiveSeconds() throws Exception {
        // alice and carol both ask bob, and accepting alice moves only her to bob. It also makes
        // her and bob, but not carol, immune to damage. After wait 99 alice is still immune, and
        // one more tick ends it, so the immunity lasts 100 ticks, the five seconds of the message
        // at 20 ticks per second. carol's request survives the first accept, so the bare accept at
        // the end takes it.
        assertEquals(List.of(
                "[alice] Teleport request sent to bob.",
                "[bob] alice" + ASKED,
                "[carol] Teleport request sent to bob.",
                "[bob] carol" + ASKED,
                "[alice] Your teleport request to bob was accepted!",
                "[bob] You accepted the teleport request from alice.",
                "[alice] You are now invincible for 5 seconds!",
                "[bob] You are now invincible for 5 seconds!",
                "alice: world 10.0 64.0 10.0",
                "carol: world 0.0 64.0 0.0",
                "alice: damage cancelled",
                "bob: damage cancelled",
                "carol: damage taken",
                "alice: damage cancelled",
                "[alice] You are no longer invincible.",
                "[bob] You are no longer invincible.",
                "alice: damage taken",
                "bob: damage taken",
                "[carol] Your teleport request to bob was accepted!",
                "[bob] You accepted the teleport request from carol.",
                "[carol] You are now invincible for 5 seconds!",
                "[bob] You are now invincible for 5 seconds!"),
                run(new ConsoleServer(folder), "join alice", "join bob", "join carol", "move bob 10 64 10",
                        "alice /tpa bob", "carol /tpa bob", "bob /tpa accept alice", "where alice", "where carol",
                        "damage alice", "damage bob", "damage carol", "wait 99", "damage alice", "wait 1",
                        "damage alice", "damage bob", "bob /tpa accept"));
    }

    @Test
    void declineAndCancelDropTheRequest() throws Exception {
        // After a decline, alice can ask again, which shows the first request was dropped.
        // Cancelling by name then drops the second, so the last accept finds nothing and alice
        // never leaves spawn.
        assertEquals(List.of(
                "[alice] Teleport request sent to bob.",
                "[bob] alice" + ASKED,
                "[alice] Your teleport request to bob was declined.",
                "[bob] You declined the teleport request from alice.",
                "[alice] Teleport request sent to bob.",
                "[bob] alice" + ASKED,
                "[bob] alice has cancelled their teleport request to you.",
                "[alice] You cancelled your pending teleport request.",
                "[bob] You have no pending teleport requests to accept.",
                "alice: world 0.0 64.0 0.0"),
                run(new ConsoleServer(folder), "join alice", "join bob", "move bob 10 64 10", "alice /tpa bob",
                        "bob /tpa decline", "alice /tpa bob", "alice /tpa cancel bob", "bob /tpa accept", "where alice"));
    }

    @Test
    void requestRefusals() throws Exception {
        // A bare /tpa gives usage, and so does a name followed by an extra word that is not a
        // subcommand. carol joined and then quit, so she counts as offline. A repeated request
        // from alice is refused while her first is pending.
        assertEquals(List.of(
                "[alice] Usage: /tpa <username> OR /tpa <accept/decline/cancel> [username]",
                "[alice] Usage: /tpa <username> OR /tpa <accept/decline/cancel> [username]",
                "[alice] Player 'carol' not found or is offline.",
                "[alice] You cannot send a TPA request to yourself!",
                "[alice] Teleport request sent to bob.",
                "[bob] alice" + ASKED,
                "[alice] You have already sent a teleport request. Please wait or cancel it first.",
                "[console] Only players can use this command."),
                run(new ConsoleServer(folder), "join alice", "join bob", "join carol", "quit carol", "alice /tpa",
                        "alice /tpa bob now", "alice /tpa carol", "alice /tpa alice", "alice /tpa bob", "alice /tpa bob",
                        "console /tpa bob"));
    }

    @Test
    void answerRefusals() throws Exception {
        // Answers with nothing pending are refused first, and so are names that have sent nothing
        // or been sent nothing. After alice quits, bob's accept reports her offline and removes
        // her request, so the next accept finds none.
        assertEquals(List.of(
                "[bob] You have no pending teleport requests to accept.",
                "[bob] You have no pending teleport requests to decline.",
                "[alice] You have no pending teleport request to cancel.",
                "[alice] Teleport request sent to bob.",
                "[bob] alice" + ASKED,
                "[bob] No pending request from 'carol'.",
                "[bob] No pending request from 'carol'.",
                "[alice] You do not have a pending request to 'carol'.",
                "[bob] The requester is no longer online. Request cancelled.",
                "[bob] You have no pending teleport requests to accept."),
                run(new ConsoleServer(folder), "join alice", "join bob", "bob /tpa accept", "bob /tpa decline",
                        "alice /tpa cancel", "alice /tpa bob", "bob /tpa accept carol", "bob /tpa decline carol",
                        "alice /tpa cancel carol", "quit alice", "bob /tpa accept", "bob /tpa accept"));
    }
}
