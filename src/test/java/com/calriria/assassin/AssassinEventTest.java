/*
 * Runs the plugin end to end through Console, which loads it from the classes folder, and checks
 * everything it prints. run swaps System.out for one console session and restores it afterwards.
 * It serves the script one line at a time and fills each {NAME} placeholder from the output
 * printed so far, so a later line can aim at whatever target the last status showed. target,
 * contains and count are text helpers over that captured output. Each run builds a fresh Server,
 * but the config file on disk persists between runs.
 */
package com.calriria.assassin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.Reader;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import standin.Console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Runs the plugin as the stand-in server loads it from target/classes. */
class AssassinEventTest {

    /** Returns what the console lines print; {NAME} is NAME's target in the last status. */
    private static String run(String... lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // readLine drains this iterator, so each line is served once. The null at its end ends the
        // console loop, which then disables the plugin.
        Iterator<String> script = List.of(lines).iterator();
        System.setOut(new PrintStream(out, true));
        try {
            // Reader.nullReader only satisfies the BufferedReader constructor, since readLine is
            // overridden to serve the script.
            new Console().run(new String[] {"classes"}, new BufferedReader(Reader.nullReader()) {
                @Override
                public String readLine() {
                    // Placeholders are filled when the line is read, not before the run, e.g.
                    // after a status showing Alice targets Carol, kill Alice {Alice} becomes kill
                    // Alice Carol.
                    return script.hasNext() ? Pattern.compile("\\{(\\w+)}").matcher(script.next())
                            .replaceAll(name -> target(out.toString(), name.group(1))) : null;
                }
            });
        } finally {
            // Restored even when the console throws, so later tests and JUnit print normally
            // again.
            System.setOut(stdout);
        }
        return out.toString();
    }

    private static String target(String out, String name) {
        // Splitting on the status pattern and taking the first word after its last match gives the
        // most recent target, e.g. Bob from "&fAlice &7targets &fBob &7with".
        String[] parts = out.split("&f" + name + " &7targets &f");
        return parts[parts.length - 1].split(" ")[0];
    }

    private static void contains(String out, String... parts) {
        for (String part : parts) {
            assertTrue(out.contains(part), part);
        }
    }

    private static int count(String out, String part) {
        // Quoted because parts contain [ and +. Limit -1 keeps trailing empty pieces, so a match
        // at the very end still counts: "a x a" split on "a" gives 3 pieces, count 2.
        return out.split(Pattern.quote(part), -1).length - 1;
    }

    @Test
    void enableWiresEverythingAndDisableEndsTheEvent() throws Exception {
        File config = new File("plugins/AssassinEvent/config.yml");
        // Deleting the saved config first proves that enabling the plugin writes it out again.
        config.delete();
        // The bare assassin line must give the usage text. The WINNER and reward lines can only
        // come after stop ends the console, that is, from disabling the plugin.
        String out = run("assassin", "join Alice", "join Bob", "assassin start", "tick", "kill Alice Bob", "stop");
        assertTrue(config.exists());
        contains(out, "&c[Assassin] Usage: /assassin", "[Alice action bar] &fTarget: Bob", "[Alice] &a[Assassin] You eliminated",
                "WINNER: &f&lAlice &7with &a&l1 kill(s)!", "Server ran: give Alice diamond 5");
    }

    @Test
    void killsOnTheTargetPassItOnAndStopRewardsTheTopKiller() throws Exception {
        // The kill before start, the death with no killer and the suicide must not score. Dave
        // joins mid-event and eliminates Alice, who keeps playing and later takes over her
        // victim's target.
        String out = run("join Alice", "join Bob", "join Carol", "kill Alice Bob", "assassin start", "assassin status",
                "die Alice", "kill Alice Alice", "assassin status", "join Dave", "kill Dave Alice",
                "kill Alice {Alice}", "assassin status", "kill Alice {Alice}", "assassin stop", "kill Alice Dave");
        // Output up to the first scored kill, so its status lines show the starting ring.
        String ring = out.substring(0, out.indexOf("+1 kill"));
        // The target of Alice's first target, which Alice should inherit after eliminating that
        // target.
        String next = target(ring, target(ring, "Alice"));
        assertEquals(3, count(out, "You eliminated"), "no kill scores outside the event");
        // Two status commands ran before any kill scored, each listing the three starting players
        // with 0 kills: 3 + 3 = 6.
        assertEquals(6, count(ring, "&a0 kill(s)"));
        contains(out, "[Dave] &a[Assassin] You eliminated &eAlice&a (+1 kill)", "Your new target is: &f" + next,
                "&fAlice &7targets &f" + next + " &7with &a1 kill(s)", "[Alice] &e[Assassin] You have no remaining targets!",
                "WINNER: &f&lAlice &7with &a&l2 kill(s)!", "Server ran: give Alice diamond 5\n[Alice] &a[Assassin] You have received");
        // The kill of Dave after stop must give no elimination message.
        assertFalse(out.contains("&eDave"));
    }

    @Test
    void actionBarEveryFiveTicks() throws Exception {
        // Bob stands 50.4, 50.6 and 250 blocks away in the same world, then in another world, then
        // offline. The first tick comes before start.
        String out = run("join Alice world 0 0 0", "join Bob world 50.4 0 0", "tick", "assassin start", "tick 5",
                "tp Bob world 50.6 0 0", "tick 5", "tp Bob world 250 0 0", "tick 5", "tp Bob nether 0 0 0", "tick 5",
                "quit Bob", "tick 5");
        // One action bar per five-tick wait after start, the other-world and offline cases
        // included, and none for the tick before start.
        assertEquals(5, count(out, "[Alice action bar] &fTarget: Bob &7|"));
        // 50.4 and 50.6 must show as 50m and 51m, so the distance is rounded, not cut off.
        contains(out, "Distance: &c50m", "Distance: &e51m", "Distance: &a250m", "&d&oIn another dimension", "&c&oOffline");
    }

    @Test
    void noRewardWhenTheWinnerLeftOrNobodyScored() throws Exception {
        String out = run("join Alice", "join Bob", "assassin start", "kill Alice Bob", "quit Alice", "assassin stop");
        // Winner Alice quit before stop, so the reward is only logged as pending.
        contains(out, "WINNER: &f&lAlice", "[INFO] [AssassinEvent] Winner Alice is offline. Reward pending.");
        // A second console session with a fresh server. The outputs are joined so that the
        // no-reward check below covers both sessions.
        out += run("join Alice", "join Bob", "assassin start", "assassin stop");
        contains(out, "No kills were recorded");
        assertFalse(out.contains("Server ran"));
    }

    @Test
    void startMakesOneRingAndStartStopCanBeRefused() throws Exception {
        // Start with one player must be refused and then succeed once Bob and Carol join. Bob's
        // stop after the console's stop must be refused and answered to Bob.
        String out = run("join Alice", "assassin start", "join Bob", "join Carol", "assassin start", "assassin status",
                "assassin stop", "as Bob assassin stop");
        // Following targets from Alice three times must visit all three players and come back to
        // Alice, so the assignment is one cycle.
        String second = target(out, "Alice");
        String third = target(out, second);
        assertEquals(Set.of("Alice", "Bob", "Carol"), Set.of("Alice", second, third));
        assertEquals("Alice", target(out, third));
        contains(out, "&c[Assassin] At least 2 players must be online", "[Bob] &c[Assassin] No event is running.");
    }

    @Test
    void rewardCommandAndTabCompletion() throws Exception {
        // The as line runs the reward as player Alice. The trailing space in the last tab line
        // leaves an empty word, which lists every online name. Both completion lists are checked
        // as consecutive output lines.
        contains(run("join Alice", "join Bob", "as Alice assassin reward Bob", "assassin reward Nobody",
                "tab assassin st", "tab assassin reward "),
                "Server ran: give Bob diamond 5\n[Bob] &a[Assassin] You have received the event reward!",
                "[Alice] &a[Assassin] Gave the event reward to &eBob", "&c[Assassin] Player Nobody is not online.",
                "[start, stop, status]\n[Alice, Bob]");
    }
}
