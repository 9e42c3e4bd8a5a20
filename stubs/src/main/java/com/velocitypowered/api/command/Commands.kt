// Stand-in for the proxy API's command classes, with only what this project calls.
package com.velocitypowered.api.command

import com.mojang.brigadier.context.CommandContext
import com.mojang.brigadier.tree.LiteralCommandNode
import net.kyori.adventure.audience.Audience
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.minimessage.MiniMessage

interface Command

class BrigadierCommand(val node: LiteralCommandNode<CommandSource>) : Command

interface CommandSource : Audience {
    fun hasPermission(permission: String): Boolean

    fun sendRichMessage(message: String) = sendMessage(MiniMessage.miniMessage().deserialize(message))
}

class CommandMeta(val aliases: Set<String>) {
    class Builder(alias: String) {
        private val aliases = mutableSetOf(alias)

        fun aliases(vararg aliases: String) = apply { this.aliases += aliases }

        fun plugin(plugin: Any) = this

        fun build() = CommandMeta(aliases)
    }
}

/** Maps every alias of a registered command to it, and runs a typed line by its first word. */
class CommandManager {
    private val commands = mutableMapOf<String, BrigadierCommand>()

    fun metaBuilder(alias: String) = CommandMeta.Builder(alias)

    fun register(meta: CommandMeta, command: Command) {
        meta.aliases.forEach { commands[it] = command as BrigadierCommand }
    }

    fun execute(source: CommandSource, line: String) {
        val input = line.removePrefix("/")
        val node = commands[input.substringBefore(' ')]?.node
        if (node == null || !node.requirement.test(source)) {
            source.sendMessage(Component.text("Unknown command."))
        } else {
            node.command?.run(CommandContext(source, input))
        }
    }
}
