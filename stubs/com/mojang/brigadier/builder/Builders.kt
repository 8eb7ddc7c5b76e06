// Stands in for Brigadier's builders; here a builder is also the node that the dispatcher walks.
package com.mojang.brigadier.builder

import com.mojang.brigadier.Command
import com.mojang.brigadier.StringReader
import com.mojang.brigadier.arguments.ArgumentType
import java.util.function.Predicate

@Suppress("UNCHECKED_CAST")
abstract class ArgumentBuilder<S, T : ArgumentBuilder<S, T>> {
    val arguments = mutableListOf<ArgumentBuilder<S, *>>()
    var command: Command<S>? = null
    var requirement = Predicate<S> { true }

    fun then(argument: ArgumentBuilder<S, *>) = apply { arguments += argument } as T
    fun executes(command: Command<S>) = apply { this.command = command } as T
    fun requires(requirement: Predicate<S>) = apply { this.requirement = requirement } as T

    // false when the word isn't this node's
    abstract fun parse(reader: StringReader, arguments: MutableMap<String, Any?>): Boolean
}

class LiteralArgumentBuilder<S>(val literal: String) : ArgumentBuilder<S, LiteralArgumentBuilder<S>>() {
    override fun parse(reader: StringReader, arguments: MutableMap<String, Any?>) = reader.readUnquotedString() == literal
}

class RequiredArgumentBuilder<S, T>(val name: String, val type: ArgumentType<T>) :
    ArgumentBuilder<S, RequiredArgumentBuilder<S, T>>() {
    /**
     * Stores only the parsed value under the argument's name. Brigadier stores a ParsedArgument
     * that also keeps the range of input it came from.
     */
    override fun parse(reader: StringReader, arguments: MutableMap<String, Any?>) =
        true.also { arguments[name] = type.parse(reader) }
}
