// Stands in for Brigadier's exceptions: a command error with the message shown to the player.
package com.mojang.brigadier.exceptions

import com.mojang.brigadier.Message

class CommandSyntaxException(message: String) : Exception(message)

class SimpleCommandExceptionType(private val message: Message) {
    fun create() = CommandSyntaxException(message.getString())
}
