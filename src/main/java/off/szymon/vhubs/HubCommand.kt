/*
 * Builds and registers one proxy command for one section under 'hubs', whose key is the command
 * name. The constructor reads the target servers, aliases, optional permission and message
 * overrides from that section, then registers the Brigadier command that createCommand builds.
 * Messages start from the global 'messages' section, or MessagesConfig defaults when it is missing
 * or cannot be read, and each per-hub key replaces one field. When run, the command picks a random
 * configured server and requests a connection. When that completes, it maps the outcome to one
 * message, fills in the placeholders and sends it to the player.
 */
package off.szymon.vhubs

import com.mojang.brigadier.Command
import com.mojang.brigadier.builder.LiteralArgumentBuilder
import com.velocitypowered.api.command.BrigadierCommand
import com.velocitypowered.api.command.CommandSource
import com.velocitypowered.api.proxy.ConnectionRequestBuilder
import com.velocitypowered.api.proxy.Player
import net.kyori.adventure.text.minimessage.MiniMessage

/**
 * Construction registers '/<name>' on the proxy. It throws IllegalStateException if the hub
 * section has neither 'server' nor 'servers', if an entry there is not a string, or if 'servers' is empty.
 */
@Suppress("UnstableApiUsage")
class HubCommand(val name: String) {
    /**
     * Needs a Config to have been constructed already, since root is read straight away.
     */
    private val config = Config.get()

    init {
        val node = config.root.node("hubs", name)
        // 'server' wins when both keys exist. For example, server: lobby gives ["lobby"], while
        // servers: [a, b] gives ["a", "b"].
        val servers = when {
            node.hasChild("server") -> {
                listOf(
                    node.node("server").string
                        ?: throw IllegalStateException("Field 'hubs.$name.server' is invalid: expected string")
                )
            }
            // An empty 'servers' list is refused here, as servers.random() would throw when the command runs.
            node.hasChild("servers") -> {
                node.node("servers").childrenList().map {
                    it.string
                        ?: throw IllegalStateException("Field 'hubs.$name.servers' is invalid: expected string list")
                }.ifEmpty { throw IllegalStateException("Field 'hubs.$name.servers' is invalid: expected non-empty list") }
            }
            else -> throw IllegalStateException(
                "Hub '$name' is configured incorrectly: expected 'server' or 'servers' in configuration"
            )
        }
        // A missing 'aliases' key has no children, so the command gets no aliases.
        val aliases = node.node("aliases").childrenList().map {
            it.string ?: throw IllegalStateException("Field 'hubs.$name.aliases' is invalid: expected string list")
        }.toTypedArray()
        // A mapping failure is logged and replaced with defaults, so the command still registers.
        val messages = try {
            Config.get().root.node("messages").get(MessagesConfig::class.java) ?: run {
                VHubs.get().logger.error("Main messages configuration is missing or invalid, using default messages.")
                MessagesConfig()
            }
        } catch(e: Exception) {
            VHubs.get().logger.error("Failed to load main messages configuration, using default messages.", e)
            MessagesConfig()
        }
        // Each override keeps the global value when the hub has no such key. For example,
        // hubs.hub.messages.transfer-success replaces only transferSuccess for '/hub'.
        messages.transferSuccess = node.node("messages", "transfer-success").getString(messages.transferSuccess)
        messages.alreadyConnected = node.node("messages", "already-connected").getString(messages.alreadyConnected)
        messages.connectionInProgress =
            node.node("messages", "connection-in-progress").getString(messages.connectionInProgress)
        messages.connectionCancelled =
            node.node("messages", "connection-cancelled").getString(messages.connectionCancelled)
        messages.serverDisconnected =
            node.node("messages", "server-disconnected").getString(messages.serverDisconnected)
        messages.connectionError = node.node("messages", "connection-error").getString(messages.connectionError)

        val cmdManager = VHubs.get().server.commandManager
        // Aliases are attached through the command meta; the Brigadier literal itself carries only
        // the main name.
        val meta = cmdManager.metaBuilder(name)
            .plugin(VHubs.get())
            .aliases(*aliases)
            .build()
        cmdManager.register(
            meta,
            createCommand(
                name,
                servers,
                node.node("permission").string,
                messages
            )
        )
    }

    fun createCommand(
        name: String,
        servers: List<String>,
        permission: String?,
        messages: MessagesConfig
    ) =
        BrigadierCommand(
            LiteralArgumentBuilder.literal<CommandSource>(name)
                .requires {
                    // With no 'permission' key, every source passes; otherwise only sources
                    // holding that permission can use the command.
                    permission == null || it.hasPermission(permission)
                }
                .executes {
                    // Non-player sources, such as the console, get an error message, and the
                    // command still reports success.
                    val player = it.source as? Player
                    if(player == null) {
                        it.source.sendRichMessage("<red>This command can only be executed by a player.")
                        return@executes Command.SINGLE_SUCCESS
                    }
                    // Read before connecting, so {previous_server} names the server the player is
                    // leaving.
                    val previousServer = player.currentServer.get().serverInfo.name
                    val logger = VHubs.get().logger
                    // Picks uniformly from the list, which the constructor guarantees is
                    // non-empty.
                    val server = servers.random()
                    val future = player.createConnectionRequest(
                        VHubs.get().server.getServer(server).orElseThrow {
                            IllegalStateException(
                                "Configured hub server for '$name' hub not found: server '$server' does not exist on the proxy."
                            )
                        }
                    ).connect()
                    // This callback runs once the request completes, after executes has already
                    // returned. The returned SINGLE_SUCCESS therefore says nothing about whether
                    // the transfer worked.
                    future.whenComplete { result, ex ->
                        val message = if(ex != null) {
                            logger.error(
                                "An exception occurred while connecting player '${player.username}' to server '$server': is the server offline?",
                                ex
                            )
                            messages.connectionError
                        } else {
                            // Exactly one message is chosen for each connection status.
                            when(result.status) {
                                ConnectionRequestBuilder.Status.CONNECTION_IN_PROGRESS -> messages.connectionInProgress
                                ConnectionRequestBuilder.Status.ALREADY_CONNECTED -> messages.alreadyConnected
                                ConnectionRequestBuilder.Status.CONNECTION_CANCELLED -> {
                                    VHubs.get().logger.warn(
                                        "Connection to ${result.attemptedConnection.serverInfo.name} for player ${player.username} was cancelled unexpectedly by another plugin."
                                    )
                                    messages.connectionCancelled
                                }
                                ConnectionRequestBuilder.Status.SERVER_DISCONNECTED -> {
                                    // {reason} is filled in first, with the disconnect reason
                                    // serialized back to MiniMessage text, so it can sit anywhere
                                    // in the template.
                                    messages.serverDisconnected
                                        .replace("{reason}", MiniMessage.miniMessage().serialize(result.reasonComponent.get()))
                                }
                                ConnectionRequestBuilder.Status.SUCCESS -> messages.transferSuccess
                            }
                        }
                        // An empty template is how a message is switched off in the config.
                        if(message.isNotEmpty()) {
                            // {alias} is the typed input, so a player using alias 'l' sees "l"
                            // while {command} stays the main name.
                            player.sendRichMessage(message
                                .replace("{server}", server)
                                .replace("{command}", name)
                                .replace("{alias}", it.input)
                                .replace("{player}", player.username)
                                .replace("{previous_server}", previousServer)
                            )
                        }
                    }
                    Command.SINGLE_SUCCESS
                }
                .build()
        )
}
