// Stands in for Minecraft's dedicated server with its console, and for Fabric's loader, which starts the mods.
package net.minecraft.server

import com.google.gson.JsonParser
import com.mojang.brigadier.CommandDispatcher
import com.mojang.brigadier.exceptions.CommandSyntaxException
import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.minecraft.*
import java.util.concurrent.LinkedBlockingQueue
import kotlin.concurrent.thread

// Players are given as NAME[:X:Z[:op]]; an operator has permission level 4, the others 0.
class MinecraftServer(players: List<String>) {
    val log = mutableListOf<String>()
    val world = class_3218()
    val playerManager = class_3324(players.map {
        val (name, x, z, op) = "$it:0:0:".split(":")
        class_3222(this, name, class_243(x.toDouble(), -60.0, z.toDouble()), if (op == "op") 4 else 0)
    })
    private val dispatcher = CommandDispatcher<class_2168>()

    init {
        CommandRegistrationCallback.EVENT.listeners.forEach { it.register(dispatcher, null, null) }
    }

    fun method_3760() = playerManager

    fun say(line: String) {
        log += line
        println(line)
    }

    fun tick() = ServerTickEvents.END_SERVER_TICK.listeners.forEach { it.onEndTick(this) }

    fun run(line: String) {
        val (name, command) = "$line ".split(" ", limit = 2)
        val player = playerManager.players.find { it.name == name }
        if (player == null && name != "console") return say("No player named $name")
        val source = class_2168(this, player)
        try {
            dispatcher.execute(command.trimEnd(), source)
        } catch (e: CommandSyntaxException) {
            source.method_9213(class_2561.method_43470(e.message!!))
        }
    }

    companion object {
        // As Fabric does, once: make each main entrypoint of fabric.mod.json and initialize it
        init {
            val mod = JsonParser.parseReader(MinecraftServer::class.java.getResourceAsStream("/fabric.mod.json")!!.reader())
            mod.asJsonObject["entrypoints"].asJsonObject["main"].asJsonArray.forEach {
                (Class.forName(it.asString).getDeclaredConstructor().newInstance() as ModInitializer).onInitialize()
            }
        }
    }
}

// Runs the lines typed on standard input, between ticks at 20 a second, until the input ends
fun main(args: Array<String>) {
    val server = MinecraftServer(args.toList())
    val lines = LinkedBlockingQueue<String>()
    val reader = thread(isDaemon = true) { System.`in`.bufferedReader().forEachLine(lines::put) }
    while (reader.isAlive || lines.isNotEmpty()) {
        generateSequence { lines.poll() }.forEach(server::run)
        server.tick()
        Thread.sleep(50)
    }
}
