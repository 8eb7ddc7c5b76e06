// Stands in for Brigadier's ArgumentType: parses an argument's value from the reader.
package com.mojang.brigadier.arguments

import com.mojang.brigadier.StringReader

fun interface ArgumentType<T> {
    fun parse(reader: StringReader): T
}
