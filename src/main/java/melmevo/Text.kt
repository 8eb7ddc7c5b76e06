/*
 * Extension helpers that restyle a mutable text. runCommand and suggestCommand attach a click
 * action that carries the command, and showText attaches a hover that shows plain text. Each
 * helper returns the text, so calls chain.
 */
package melmevo

import net.minecraft.class_2558
import net.minecraft.class_2561
import net.minecraft.class_2568
import net.minecraft.class_5250

fun class_5250.runCommand(command: String) = click(class_2558.class_2559.field_11750, command)

fun class_5250.suggestCommand(command: String) = click(class_2558.class_2559.field_11745, command)

fun class_5250.showText(text: String) =
    method_27694 { it.method_10949(class_2568(class_2568.class_5247.field_24342, class_2561.method_43470(text))) }

private fun class_5250.click(action: class_2558.class_2559, command: String) =
    method_27694 { it.method_10958(class_2558(action, command)) }
