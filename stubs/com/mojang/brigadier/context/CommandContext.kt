// Stands in for Brigadier's CommandContext: the source and the parsed arguments of a command.
package com.mojang.brigadier.context

class CommandContext<S>(val source: S, val arguments: MutableMap<String, Any?>) {
    @Suppress("UNCHECKED_CAST")
    fun <V> getArgument(name: String, clazz: Class<V>) = arguments[name] as V
}
