// Stands in for Fabric's ModInitializer: a mod's "main" entrypoint.
package net.fabricmc.api

fun interface ModInitializer {
    fun onInitialize()
}
