// Stands in for Fabric's Event: the listeners registered, which the stand-in server calls.
package net.fabricmc.fabric.api.event

class Event<T> {
    val listeners = mutableListOf<T>()

    fun register(listener: T) = listeners.add(listener)
}
