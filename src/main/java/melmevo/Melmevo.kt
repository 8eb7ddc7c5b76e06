/*
 * Mod entrypoint: adds the melmevo command tree to each dispatcher it is given, and calls
 * GameState.tick after every server tick so that delayed returns count down.
 */
package melmevo

import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents

class Melmevo : ModInitializer {
    companion object {
        // The same as the version in fabric.mod.json
        const val version = "1.0.0"
    }

    override fun onInitialize() {
        CommandRegistrationCallback.EVENT.register { dispatcher, _, _ -> dispatcher.register(MelmevoCommand.command) }
        ServerTickEvents.END_SERVER_TICK.register { GameState.tick(it) }
    }
}
