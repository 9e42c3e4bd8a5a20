// Stand-in for Brigadier's LiteralCommandNode: what a proxy needs to run a built command.
package com.mojang.brigadier.tree

import com.mojang.brigadier.Command
import java.util.function.Predicate

class LiteralCommandNode<S>(val requirement: Predicate<S>, val command: Command<S>?)
