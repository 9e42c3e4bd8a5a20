// Stand-in for the proxy API's server, player and connection types, with only what this project calls.
package com.velocitypowered.api.proxy

import com.velocitypowered.api.command.CommandManager
import com.velocitypowered.api.command.CommandSource
import com.velocitypowered.api.proxy.server.RegisteredServer
import com.velocitypowered.api.proxy.server.ServerInfo
import net.kyori.adventure.text.Component
import java.util.Optional
import java.util.concurrent.CompletableFuture

interface ProxyServer {
    val commandManager: CommandManager

    fun getServer(name: String): Optional<RegisteredServer>
}

interface Player : CommandSource {
    val username: String
    val currentServer: Optional<ServerConnection>

    fun createConnectionRequest(server: RegisteredServer): ConnectionRequestBuilder
}

class ServerConnection(val serverInfo: ServerInfo)

fun interface ConnectionRequestBuilder {
    fun connect(): CompletableFuture<Result>

    enum class Status { SUCCESS, ALREADY_CONNECTED, CONNECTION_IN_PROGRESS, CONNECTION_CANCELLED, SERVER_DISCONNECTED }

    class Result(
        val status: Status,
        val attemptedConnection: RegisteredServer,
        val reasonComponent: Optional<Component> = Optional.empty()
    )
}
