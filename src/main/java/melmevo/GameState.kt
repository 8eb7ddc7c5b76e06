/*
 * Runs one hide-and-seek game at a time. startGame shuffles the online players, makes the first
 * seekers.value of them seekers and the rest hiders, and tells each their role. A non-null world
 * means a game is running, and stopGame empties both maps along with it. A seeker who asks to
 * return is teleported at once or queued in returns as a countdown, which tick runs down once per
 * server tick.
 */
package melmevo

import melmevo.Settings.centre
import melmevo.Settings.seekers
import melmevo.Settings.seekersReturnAfter
import net.minecraft.class_2561.method_43470 as text
import net.minecraft.class_2902
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer
import java.util.UUID
import kotlin.math.floor

object GameState {
    object FailState {
        enum class Start { ALREADY_STARTED, PLAYER_COUNT }
        enum class Stop { ALREADY_STOPPED }
    }

    private var world: class_3218? = null
    // Players are known by UUID, as a player who respawns is a new entity; true for a seeker
    private val players = mutableMapOf<UUID, Boolean>()
    // Ticks left before each waiting seeker returns
    private val returns = mutableMapOf<UUID, Int>()

    fun startGame(server: MinecraftServer, world: class_3218): FailState.Start? {
        if (this.world != null) return FailState.Start.ALREADY_STARTED
        val online = server.method_3760().method_14571().shuffled()
        // Refused unless there is at least one hider: with 3 online, 3 seekers fails and 2
        // succeeds.
        if (online.size <= seekers.value) return FailState.Start.PLAYER_COUNT
        // Set only after every check, so a refused start leaves no game running.
        this.world = world
        online.forEachIndexed { i, player ->
            val seeker = i < seekers.value
            players[player.method_5667()] = seeker
            player.method_43496(text(if (seeker) "You're a seeker: find the hiders" else "You're a hider: hide from the seekers"))
        }
        return null
    }

    fun stopGame(): FailState.Stop? {
        world ?: return FailState.Stop.ALREADY_STOPPED
        world = null
        players.clear()
        returns.clear()
        return null
    }

    fun callbackCanPlayerSuicide(player: class_3222) = player.method_5667() in players

    fun callbackPlayerReturn(player: class_3222): Boolean {
        // Hiders map to false and outsiders to null, so only seekers pass. A negative setting
        // turns returning off.
        if (players[player.method_5667()] != true || seekersReturnAfter.value < 0) return false
        if (seekersReturnAfter.value == 0) returnToCentre(player)
        else returns[player.method_5667()] = seekersReturnAfter.value * 20
        return true
    }

    fun tick(server: MinecraftServer) {
        returns.replaceAll { _, ticks -> ticks - 1 }
        // filterValues builds a new map, so removing from returns during this loop is allowed. A
        // player no longer online is dropped without a teleport.
        returns.filterValues { it <= 0 }.keys.forEach {
            returns.remove(it)
            server.method_3760().method_14602(it)?.let(::returnToCentre)
        }
    }

    private fun returnToCentre(player: class_3222) {
        // Needs a running game. stopGame clears returns, so tick cannot reach this after a stop.
        val world = world!!
        val x = centre.value.field_1343.toDouble()
        val z = centre.value.field_1342.toDouble()
        // floor rounds negatives down, so -12.7 gives -13, where toInt alone would give -12.
        val ground = world.method_8624(class_2902.class_2903.field_13197, floor(x).toInt(), floor(z).toInt())
        player.method_14251(world, x, ground.toDouble(), z, 0f, 0f)
    }
}
