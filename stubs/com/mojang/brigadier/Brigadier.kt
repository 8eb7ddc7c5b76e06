// Stands in for Brigadier: a small working replacement of its command, reader and dispatcher.
package com.mojang.brigadier

import com.mojang.brigadier.builder.ArgumentBuilder
import com.mojang.brigadier.builder.LiteralArgumentBuilder
import com.mojang.brigadier.context.CommandContext
import com.mojang.brigadier.exceptions.CommandSyntaxException

fun interface Command<S> {
    fun run(context: CommandContext<S>): Int
}

fun interface Message {
    fun getString(): String
}

class StringReader(val string: String) {
    var cursor = 0

    fun canRead() = cursor < string.length
    fun peek() = string[cursor]
    fun skip() { cursor++ }
    /**
     * Reads everything up to the next space. Brigadier's reader stops at the first character that
     * an unquoted string does not allow, which means anything other than letters, digits and _ - .
     * +.
     */
    fun readUnquotedString() = string.drop(cursor).substringBefore(' ').also { cursor += it.length }
    fun readInt() = read("integer", String::toIntOrNull)
    fun readFloat() = read("float", String::toFloatOrNull)
    fun readBoolean() = read("boolean", String::toBooleanStrictOrNull)

    private fun <T> read(kind: String, convert: (String) -> T?) =
        readUnquotedString().let { convert(it) ?: throw CommandSyntaxException("Invalid $kind '$it'") }
}

class CommandDispatcher<S> {
    private val root = LiteralArgumentBuilder<S>("")

    fun register(command: LiteralArgumentBuilder<S>) = command.also { root.then(it) }

    // Word by word, the first child that the source may use and that parses is taken; the last one reached runs
    fun execute(input: String, source: S): Int {
        val reader = StringReader(input)
        val context = CommandContext(source, mutableMapOf())
        var node: ArgumentBuilder<S, *> = root
        while (reader.canRead()) {
            if (reader.peek() == ' ') reader.skip()
            val start = reader.cursor
            var error: CommandSyntaxException? = null
            node = node.arguments.filter { it.requirement.test(source) }.firstOrNull {
                reader.cursor = start
                try {
                    it.parse(reader, context.arguments)
                } catch (e: CommandSyntaxException) {
                    error = e
                    false
                }
            } ?: throw error ?: CommandSyntaxException("Unknown command at '${input.drop(start)}'")
        }
        return (node.command ?: throw CommandSyntaxException("Incomplete command")).run(context)
    }
}
