// Stands in for the Minecraft classes the mod calls, under their intermediary names: a flat world, players, texts.
package net.minecraft

import com.mojang.brigadier.arguments.ArgumentType
import com.mojang.brigadier.builder.LiteralArgumentBuilder
import com.mojang.brigadier.builder.RequiredArgumentBuilder
import com.mojang.brigadier.exceptions.CommandSyntaxException
import net.minecraft.server.MinecraftServer
import java.util.UUID
import java.util.function.Supplier
import java.util.function.UnaryOperator

enum class class_124 { field_1065 }

object class_2170 {
    fun method_9247(name: String) = LiteralArgumentBuilder<class_2168>(name)
    fun <T> method_9244(name: String, type: ArgumentType<T>) = RequiredArgumentBuilder<class_2168, T>(name, type)
}

class class_241(val field_1343: Float, val field_1342: Float) {
    companion object {
        @JvmField val field_1340 = class_241(0f, 0f)
    }
}

class class_243(val field_1352: Double, val field_1351: Double, val field_1350: Double) {
    override fun toString() = "$field_1352 $field_1351 $field_1350"
}

object class_2561 {
    fun method_43470(string: String) = class_5250(string)
}

class class_5250(val string: String) {
    var style = class_2583()

    /**
     * Ignores its formatting argument and returns the text unchanged in this stub, unlike
     * Minecraft, which applies the formatting to the style.
     */
    fun method_27692(formatting: class_124) = this
    fun method_27694(styleUpdater: UnaryOperator<class_2583>) = apply { style = styleUpdater.apply(style) }
    override fun toString() = "$string$style"
}

class class_2583(val clickEvent: class_2558? = null, val hoverEvent: class_2568? = null) {
    fun method_10958(clickEvent: class_2558) = class_2583(clickEvent, hoverEvent)
    fun method_10949(hoverEvent: class_2568) = class_2583(clickEvent, hoverEvent)
    override fun toString() = listOfNotNull(clickEvent, hoverEvent).joinToString("") { " [$it]" }
}

class class_2558(val action: class_2559, val value: String) {
    enum class class_2559(val shown: String) { field_11750("click runs"), field_11745("click suggests") }
    override fun toString() = "${action.shown} $value"
}

class class_2568(val action: class_5247, val value: class_5250) {
    enum class class_5247 { field_24342 }
    override fun toString() = "hover shows $value"
}

class class_2902 {
    enum class class_2903 { field_13197 }
}

class class_3218 {
    /**
     * Always gives -60, whatever the heightmap and coordinates, unlike Minecraft, which gives the
     * top height at that column.
     */
    fun method_8624(heightmap: class_2902.class_2903, x: Int, z: Int) = -60 // flat
}

class class_3222(val server: MinecraftServer, val name: String, var position: class_243, val level: Int) {
    fun method_5667(): UUID = UUID.nameUUIDFromBytes(name.toByteArray())
    fun method_37908() = server.world
    fun method_43496(text: class_5250) = server.say("[$name] $text")
    fun method_5768(world: class_3218) = server.say("$name was killed")

    fun method_14251(world: class_3218, x: Double, y: Double, z: Double, yaw: Float, pitch: Float) {
        position = class_243(x, y, z)
        server.say("$name teleported to $position")
    }
}

class class_3324(val players: List<class_3222>) {
    fun method_14571() = players
    fun method_14602(uuid: UUID) = players.find { it.method_5667() == uuid }
}

class class_2168(val server: MinecraftServer, val player: class_3222?) {
    fun method_9259(level: Int) = (player?.level ?: 4) >= level
    /**
     * broadcastToOps is ignored here. In Minecraft, true also sends the feedback to other
     * operators.
     */
    fun method_9226(feedback: Supplier<class_5250>, broadcastToOps: Boolean) = tell(feedback.get().toString())
    fun method_9213(error: class_5250) = tell("error: $error")
    fun method_9222() = player?.position ?: class_243(0.0, 0.0, 0.0)
    fun method_9211() = server
    fun method_9225() = server.world
    fun method_9207() = player ?: throw CommandSyntaxException("A player is required to run this command here")
    private fun tell(line: String) = server.say("[${player?.name ?: "console"}] $line")
}
