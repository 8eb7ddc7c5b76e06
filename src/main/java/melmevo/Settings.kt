/*
 * Holds the game's settings as typed objects. Each one adds itself to settings as it is
 * constructed, so the list follows declaration order. A setting supplies an ArgumentType that
 * parses a typed value. getArgument reads that value back from a command context, under the
 * argument name "value" and as the class of the current value.
 */
package melmevo

import com.mojang.brigadier.arguments.ArgumentType
import com.mojang.brigadier.context.CommandContext
import net.minecraft.class_2168
import net.minecraft.class_241

object Settings {
    val settings = mutableListOf<Setting<*>>()

    // A setting joins the list when it's made
    abstract class Setting<T : Any>(val id: String, val friendlyName: String, val description: String, var value: T) {
        init {
            settings += this
        }

        abstract fun createArgument(): ArgumentType<T>
        // The argument must have been registered under the name "value", or nothing is found under
        // this lookup.
        fun getArgument(ctx: CommandContext<class_2168>): T = ctx.getArgument("value", value.javaClass)
    }

    class IntSetting(id: String, friendlyName: String, description: String, value: Int) :
        Setting<Int>(id, friendlyName, description, value) {
        override fun createArgument() = ArgumentType { it.readInt() }
    }

    class BooleanSetting(id: String, friendlyName: String, description: String, value: Boolean) :
        Setting<Boolean>(id, friendlyName, description, value) {
        override fun createArgument() = ArgumentType { it.readBoolean() }
    }

    // allowedSettings: the choices, or null for any word
    class StringSetting(id: String, friendlyName: String, description: String, value: String, val allowedSettings: List<String>?) :
        Setting<String>(id, friendlyName, description, value) {
        /**
         * Takes the rest of the word up to the next space.
         */
        override fun createArgument() = ArgumentType { it.readUnquotedString() }
    }

    // Typed as two numbers, "x z"
    class Vec2Setting(id: String, friendlyName: String, description: String, value: class_241) :
        Setting<class_241>(id, friendlyName, description, value) {
        /**
         * Reads x, skips the single separating space, then reads z: "5.5 -7.9" gives (5.5, -7.9).
         */
        override fun createArgument() = ArgumentType { class_241(it.readFloat(), it.run { skip(); readFloat() }) }
    }

    // Left as field_1340 itself until set: start() fills it from the caller then
    val centre = Vec2Setting("centre", "Centre", "Where seekers return to", class_241.field_1340)
    /**
     * Must stay below the number of online players for startGame to succeed.
     */
    val seekers = IntSetting("seekers", "Seekers", "How many players start as seekers", 1)
    val seekersReturnAfter = IntSetting(
        "seekersReturnAfter", "Seekers return after",
        "Seconds before a seeker returns to the centre; 0 is at once, below 0 is off", 0
    )
}
