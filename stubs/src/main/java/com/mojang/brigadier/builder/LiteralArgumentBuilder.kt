// Stand-in for Brigadier's LiteralArgumentBuilder, with only what this project calls.
package com.mojang.brigadier.builder

import com.mojang.brigadier.Command
import com.mojang.brigadier.tree.LiteralCommandNode
import java.util.function.Predicate

class LiteralArgumentBuilder<S> {
    private var requirement = Predicate<S> { true }
    private var command: Command<S>? = null

    fun requires(requirement: Predicate<S>) = apply { this.requirement = requirement }

    fun executes(command: Command<S>) = apply { this.command = command }

    fun build() = LiteralCommandNode(requirement, command)

    companion object {
        @JvmStatic
        fun <S> literal(name: String) = LiteralArgumentBuilder<S>()
    }
}
