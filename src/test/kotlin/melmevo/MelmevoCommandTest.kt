/*
 * Drives the mod through typed command lines on a three-player server and compares the exact lines
 * logged. GameState and Settings are shared singletons, so reset stops any game and restores the
 * default settings after every test.
 */
package melmevo

import net.minecraft.class_241
import net.minecraft.server.MinecraftServer
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

// Typed commands on the stand-in server, which loads the mod from fabric.mod.json
class MelmevoCommandTest {
    /**
     * The first player stands at (3, -4) and is the operator at level 4. The others are level 0.
     * That position is what start and a bare "set centre" copy into the centre.
     */
    private val server = MinecraftServer(listOf("Alice:3:-4:op", "Bob:10:5", "Carol:-3:8"))

    @AfterEach
    fun reset() {
        GameState.stopGame()
        Settings.centre.value = class_241.field_1340
        Settings.seekers.value = 1
        Settings.seekersReturnAfter.value = 0
    }

    private fun run(line: String): List<String> {
        server.log.clear()
        server.run(line)
        // Returns the server's own log list, which the next run clears, so each result is checked
        // at once.
        return server.log
    }

    private fun set(args: String) = run("Alice melmevo settings set $args").last()

    /**
     * A matching line looks like "[Bob] You're a seeker: …". drop(1) removes "[" and
     * substringBefore("]") leaves "Bob".
     */
    private fun startWithSeeker() = run("Alice melmevo start").first { it.endsWith("seeker: find the hiders") }.drop(1).substringBefore("]")

    /**
     * True only when the entire output is that single error line.
     */
    private fun refusedReturn(player: String) =
        run("$player melmevo return") == listOf("[$player] error: You're not in a game, or this feature was disabled")

    @Test
    fun help() = assertEquals(listOf("[Bob] Melmevo 1.0.0", "[Bob] - Settings [click runs /melmevo settings]"), run("Bob melmevo"))

    @Test
    fun settings() {
        // The listing truncates toward zero, so -12.7 shows as -12.
        Settings.centre.value = class_241(-12.7f, 3.2f)
        assertEquals(
            "[Bob] - Centre: -12 3 [click suggests /melmevo settings set centre ] [hover shows Where seekers return to]",
            run("Bob melmevo settings")[1]
        )
    }

    @Test
    fun settingsSet() {
        assertEquals("[Alice] Changed seekers to 2", set("seekers 2"))
        // 5.5 and -7.9 are shown as 5 and -7. With no value, the next line takes the operator's
        // position.
        assertEquals("[Alice] Changed centre to 5 -7", set("centre 5.5 -7.9"))
        assertEquals("[Alice] Changed centre to 3 -4", set("centre"))
        assertEquals("[Alice] Setting seekers has value 2", set("seekers"))
        assertEquals("[Alice] error: Invalid integer 'abc'", set("seekers abc"))
        // A non-operator's change is refused and leaves the value at 2.
        run("Bob melmevo settings set seekers 3")
        assertEquals(2, Settings.seekers.value)
    }

    @Test
    fun start() {
        Settings.seekers.value = 3
        // Three seekers among three players leaves no hider. The centre is still filled from the
        // operator's position before the refusal.
        assertEquals(listOf("[Alice] Changed centre to 3 -4", "[Alice] error: There's not enough players for the current settings"), run("Alice melmevo start"))
        Settings.seekers.value = 2
        assertEquals(2, run("Alice melmevo start").count { it.endsWith("You're a seeker: find the hiders") })
        assertEquals("[Alice] Hide & seek game started", server.log.last())
        assertEquals("[Alice] error: A game is already running", run("Alice melmevo start").last())
    }

    @Test
    fun startKeepsACentreSetToZero() {
        set("centre 0 0")
        // Four lines means three role messages plus "started" and no "Changed centre". A centre of
        // 0 0 set by command is not treated as unset.
        assertEquals(4, run("Alice melmevo start").size)
    }

    @Test
    fun stopForgetsAWaitingReturn() {
        Settings.seekersReturnAfter.value = 1
        // With a one-second delay, the stop clears the countdown. Twenty ticks then log nothing,
        // and a second stop is refused.
        run("${startWithSeeker()} melmevo return")
        run("Alice melmevo stop")
        repeat(20) { server.tick() }
        assertEquals(listOf("[Alice] Hide & seek game stopped"), server.log)
        assertEquals("[Alice] error: No game is currently running", run("Alice melmevo stop").last())
    }

    @Test
    fun suicide() {
        assertEquals("[Bob] error: You're not in a game", run("Bob melmevo suicide").last())
        run("Alice melmevo start")
        assertEquals("Bob was killed", run("Bob melmevo suicide").last())
    }

    @Test
    fun returnAtOnceOrRefused() {
        Settings.centre.value = class_241(7f, 9f)
        val seeker = startWithSeeker()
        // At once, because seekersReturnAfter is 0. The y of -60 is the flat world's ground.
        assertEquals(listOf("$seeker teleported to 7.0 -60.0 9.0", "[$seeker] Returned to centre"), run("$seeker melmevo return"))
        assertTrue(refusedReturn(listOf("Bob", "Carol").first { it != seeker }))
        Settings.seekersReturnAfter.value = -1
        assertTrue(refusedReturn(seeker))
        Settings.seekersReturnAfter.value = 0
        GameState.stopGame()
        assertTrue(refusedReturn(seeker))
    }

    @Test
    fun returnAfterADelay() {
        Settings.seekersReturnAfter.value = 1
        val seeker = startWithSeeker()
        run("$seeker melmevo return")
        // After 19 ticks one tick remains, so only the waiting message has been logged. The 20th
        // tick teleports to the centre taken from the operator, 3 -4.
        repeat(19) { server.tick() }
        assertEquals(listOf("[$seeker] Returning to centre…"), server.log)
        server.tick()
        assertEquals("$seeker teleported to 3.0 -60.0 -4.0", server.log.last())
    }
}
