/*
 * Builds the Brigadier command tree rooted at "melmevo" and implements the handler behind each
 * branch: help, listing and changing settings, starting and stopping the game through GameState,
 * and the player actions suicide and return. The settings subtree is generated from the settings
 * list, giving each setting its own literal node with either fixed-choice literals or a typed
 * argument. Every handler runs inside wrapTry, so syntax exceptions reach the caller while any
 * other exception becomes a -1 result. Handlers return 1 when they changed state or performed an
 * action and 0 when they only reported something or refused.
 */
package melmevo

import com.mojang.brigadier.Command
import com.mojang.brigadier.context.CommandContext
import com.mojang.brigadier.exceptions.CommandSyntaxException
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType

import net.minecraft.class_124
import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_2170.method_9247 as literal
import net.minecraft.class_241
import net.minecraft.class_2561.method_43470 as text
import net.minecraft.class_3218

import melmevo.GameState.FailState
import melmevo.Settings.BooleanSetting
import melmevo.Settings.IntSetting
import melmevo.Settings.Setting
import melmevo.Settings.StringSetting
import melmevo.Settings.Vec2Setting
import melmevo.Settings.centre
import melmevo.Settings.seekersReturnAfter
import melmevo.Settings.settings

object MelmevoCommand {
    const val COMMAND = "melmevo"
    /**
     * The tree is built once, when this object is initialised, so the settings list is iterated at
     * that moment and each setting present then gets its own "set" child. The set branch, start
     * and stop carry the same requirement check with argument 2, while the root, listing, suicide
     * and return have none.
     */
    val command = literal(COMMAND)
            .executes {help(it)}
            .then(literal("settings")
                    .executes {getSettings(it)}
                    .then(literal("set")
                            .requires {it.method_9259(2)}
                            .also {setSettingsCommand ->
                                settings.forEach { setting ->
                                    setSettingsCommand.then(literal(setting.id)
                                            .executes {ctx ->
                                                        setSettingValueless(setting, ctx)
                                                    }
                                            .also {settingCommand ->
                                                // A fixed list of choices becomes literals, anything else takes a typed argument
                                                if (setting is StringSetting && setting.allowedSettings != null) {
                                                    // Each allowed value becomes a literal whose handler
                                                    // passes that exact string as stringOverride, so
                                                    // setSetting never reads an argument for these
                                                    // settings and the String cast always matches.
                                                    setting.allowedSettings.forEach {settingValue ->
                                                                settingCommand.then(literal(settingValue)
                                                                        .executes {ctx ->
                                                                            setSetting(setting, ctx, settingValue)
                                                                        }
                                                                )
                                                            }
                                                } else {
                                                    // The argument node is named "value" and typed by
                                                    // the setting's own createArgument; setSetting reads
                                                    // it back through setting.getArgument.
                                                    settingCommand.then(class_2170.method_9244("value", setting.createArgument())
                                                            .executes {ctx ->
                                                                setSetting(setting, ctx)
                                                            })
                                                }
                                            }
                                    )
                                }
                            })
            )
            .then(literal("start")
                    .requires {it.method_9259(2)}
                    .executes {ctx -> start(ctx)}
            )
            .then(literal("stop")
                    .requires {it.method_9259(2)}
                    .executes {ctx -> stop(ctx)}
            )
            .then(literal("suicide")
                    .executes {suicide(it)}
            )
            .then(literal("return")
                    .executes {return_(it)}
            )!!


    /**
     * Returns 0 because it only prints: a version header and one "- Settings" line attached to the
     * listing command.
     */
    fun help(ctx: CommandContext<class_2168>): Int =
        wrapTry(ctx) {
            val source = ctx.source
            source.method_9226(
                { text("Melmevo " + Melmevo.version).method_27692(class_124.field_1065) }, false
            )
            source.method_9226(
                {
                    text("- Settings")
                        .runCommand("/$COMMAND settings")
                }, false
            )
            0
        }

    fun getSettings(ctx: CommandContext<class_2168>): Int =
        wrapTry(ctx) {
            val source = ctx.source
            source.method_9226(
                { text("Settings:") }, false
            )
            // One line per setting: the text carries the "set <id> " command with a trailing space
            // so only the value remains to be typed, and the description is attached through
            // showText.
            settings.forEach { setting ->
                source.method_9226(
                    {
                        val name = setting.friendlyName
                        val value =
                            setting.value.let {
                                // Float pairs print as two truncated integers, e.g. components
                                // 12.7 and -3.2 give "12 -3", because toInt rounds toward zero.
                                when (it) {
                                    is class_241 -> "${it.field_1343.toInt()} ${it.field_1342.toInt()}"
                                    else -> it.toString()
                                }
                            }
                        val description = setting.description
                        text("- $name: $value")
                            .suggestCommand("/$COMMAND settings set ${setting.id} ")
                            .showText(description)
                    }, false
                )
            }
            0
        }

    // Without a value, a position setting takes the caller's position; other settings just report their value
    fun setSettingValueless(
        setting: Setting<*>,
        ctx: CommandContext<class_2168>
    ): Int = wrapTry(ctx) {
        val source = ctx.source
        // Any Setting subclass outside the four handled types throws, which wrapTry turns into -1.
        val didChange = when (setting) {
            is IntSetting, is BooleanSetting, is StringSetting -> false
            is Vec2Setting -> {
                // The new value is built from two components of the source's method_9222() result,
                // each converted to Float.
                setting.value = class_241(
                    source.method_9222().field_1352.toFloat(),
                    source.method_9222().field_1350.toFloat()
                )
                true
            }
            else -> throw IllegalStateException("setting is weird")
        }
        // Both branches pass true as the second argument, unlike the listing and help output,
        // which pass false.
        if (didChange) {
            source.method_9226(
                {
                    val name = setting.friendlyName.replaceFirstChar { it.lowercase() }
                    val value = setting.value.let {
                        when (it) {
                            is class_241 -> "${it.field_1343.toInt()} ${it.field_1342.toInt()}"
                            else -> it.toString()
                        }
                    }
                    text("Changed $name to $value")
                }, true
            )
            1
        } else {
            source.method_9226(
                {
                    val name = setting.friendlyName.replaceFirstChar { it.lowercase() }
                    val value = setting.value.let {
                        when (it) {
                            is class_241 -> "${it.field_1343.toInt()} ${it.field_1342.toInt()}"
                            else -> it.toString()
                        }
                    }
                    text("Setting $name has value $value")
                }, true
            )
            0
        }
    }

    fun setSetting(
        setting: Setting<*>,
        ctx: CommandContext<class_2168>,
        stringOverride: String? = null
    ): Int = wrapTry(ctx) {
        // A literal choice's string takes precedence over the argument. Each cast must match the
        // setting's type; a mismatch throws ClassCastException, which wrapTry reports as -1 rather
        // than a syntax error.
        val value: Any? = stringOverride ?: setting.getArgument(ctx)
        when (setting) {
            is IntSetting -> setting.value = value as Int
            is BooleanSetting -> setting.value = value as Boolean
            is StringSetting -> setting.value = value as String
            is Vec2Setting -> setting.value = value as class_241
            else -> throw IllegalStateException("setting is weird")
        }

        ctx.source.method_9226(
            {
                val name = setting.friendlyName.replaceFirstChar { it.lowercase() }
                // This inner value shadows the outer one and formats setting.value as read after
                // the assignment.
                val value = setting.value.let {
                    when (it) {
                        is class_241 -> "${it.field_1343.toInt()} ${it.field_1342.toInt()}"
                        else -> it.toString()
                    }
                }
                text("Changed $name to $value")
            }, true
        )
        1
    }

    fun start(ctx: CommandContext<class_2168>): Int = wrapTry(ctx) {
        val source = ctx.source
        // The check is by identity, so it fires only while centre holds that exact
        // class_241.field_1340 instance; an equal but distinct vector is left untouched.
        if (centre.value === class_241.field_1340) {
            centre.value = class_241(
                source.method_9222().field_1352.toFloat(),
                source.method_9222().field_1350.toFloat()
            )
            source.method_9226(
                {
                    val value = centre.value.let { "${it.field_1343.toInt()} ${it.field_1342.toInt()}" }
                    text("Changed centre to $value")
                }, true
            )
        }
        // startGame yields null on success or a FailState.Start; run makes that state the
        // receiver, and the thrown CommandSyntaxException passes through wrapTry to the caller.
        GameState.startGame(source.method_9211(), source.method_9225())?.run {
            throw SimpleCommandExceptionType {
                    when (this) {
                        // The when has no else branch, so it covers each FailState.Start value the
                        // code handles, and the message is produced lazily through the Message
                        // lambda.
                        FailState.Start.ALREADY_STARTED -> "A game is already running"
                        FailState.Start.PLAYER_COUNT -> "There's not enough players for the current settings"
                    }}
                    .create()
        }
        source.method_9226(
            { text("Hide & seek game started") }, true
        )
        1
    }

    fun stop(ctx: CommandContext<class_2168>): Int = wrapTry(ctx) {
        // Same pattern as start: null means the game stopped, and a FailState.Stop becomes a
        // syntax exception with a readable message.
        GameState.stopGame()?.run {
            throw SimpleCommandExceptionType {
                    when (this) {
                        FailState.Stop.ALREADY_STOPPED -> "No game is currently running"
                    }}
                    .create()
        }
        ctx.source.method_9226(
            { text("Hide & seek game stopped") }, true
        )
        1
    }

    fun suicide(ctx: CommandContext<class_2168>): Int = wrapTry(ctx) {
        val source = ctx.source
        // GameState.callbackCanPlayerSuicide decides eligibility; only on true is method_5768
        // called, with the player's world cast to class_3218, a cast that throws into wrapTry if
        // it fails.
        val player = source.method_9207()
        if (GameState.callbackCanPlayerSuicide(player)) {
            player.method_5768(player.method_37908() as class_3218)
            1
        } else {
            source.method_9213(text("You're not in a game"))
            0
        }
    }

    fun return_(ctx: CommandContext<class_2168>): Int = wrapTry(ctx) {
        val source = ctx.source
        val player = source.method_9207()
        // Eligibility and the return itself are decided by GameState.callbackPlayerReturn; this
        // handler only chooses the message.
        if (GameState.callbackPlayerReturn(player)) {
            source.method_9226(
                { text(
                    if (seekersReturnAfter.value == 0) "Returned to centre"
                    else "Returning to centre…"
                ) }, false
            )
            1
        } else {
            // The refusal is sent through method_9213 and returns 0, so callers see no change.
            source.method_9213(text("You're not in a game, or this feature was disabled"))
            0
        }
    }


    // Syntax errors reach the player; anything else is logged and reported as a failure
    fun wrapTry(ctx: CommandContext<class_2168>, fn: Command<class_2168>): Int =
        try {
            // The handler's own return value is passed through unchanged.
            fn.run(ctx)
        } catch (e: CommandSyntaxException) {
            throw e
        } catch (e: Exception) {
            // The exception is printed and its stack trace dumped before -1 is returned, so the
            // failure is not shown to the command source.
            println(e)
            e.printStackTrace()
            -1
        }
}
