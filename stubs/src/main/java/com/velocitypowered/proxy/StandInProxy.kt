// Stand-in for the Velocity proxy, the host that loads this plug-in, doing that part and no more:
// backends from its arguments, plug-ins from ./plugins, players and commands from standard input.
package com.velocitypowered.proxy

import com.google.gson.JsonParser
import com.google.inject.Guice
import com.google.inject.Module
import com.velocitypowered.api.command.CommandManager
import com.velocitypowered.api.command.CommandSource
import com.velocitypowered.api.event.Subscribe
import com.velocitypowered.api.event.proxy.ProxyInitializeEvent
import com.velocitypowered.api.plugin.annotation.DataDirectory
import com.velocitypowered.api.proxy.*
import com.velocitypowered.api.proxy.ConnectionRequestBuilder.*
import com.velocitypowered.api.proxy.server.*
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.lang.reflect.InvocationTargetException
import java.net.*
import java.nio.file.*
import java.util.Optional
import java.util.concurrent.CompletableFuture.*

class StandInProxy(servers: Map<String, InetSocketAddress>) : ProxyServer {
    override val commandManager = CommandManager()
    private val servers = servers.mapValues { RegisteredServer(ServerInfo(it.key, it.value)) }

    override fun getServer(name: String): Optional<RegisteredServer> = Optional.ofNullable(servers[name])

    /** Loads each jar in the folder by the id and main class its velocity-plugin.json names. */
    fun loadPlugins(folder: Path) {
        folder.toFile().listFiles { file -> file.name.endsWith(".jar") }!!.forEach { jar ->
            val loader = URLClassLoader(arrayOf(jar.toURI().toURL()), javaClass.classLoader)
            val description = loader.findResource("velocity-plugin.json").openStream().reader().use {
                JsonParser.parseReader(it).asJsonObject
            }
            val id = description["id"].asString
            loadPlugin(id, loader.loadClass(description["main"].asString), folder.resolve(id))
        }
    }

    /** Creates the plug-in with Guice, then passes it the ProxyInitializeEvent; a failure is logged. */
    fun loadPlugin(id: String, main: Class<*>, dataDirectory: Path) {
        val logger = LoggerFactory.getLogger(id)
        try {
            val plugin = Guice.createInjector(Module {
                it.bind(ProxyServer::class.java).toInstance(this)
                it.bind(Logger::class.java).toInstance(logger)
                it.bind(Path::class.java).annotatedWith(DataDirectory::class.java).toInstance(dataDirectory)
            }).getInstance(main)
            main.methods.filter {
                it.isAnnotationPresent(Subscribe::class.java) && it.parameterTypes.toList() == listOf(ProxyInitializeEvent::class.java)
            }.forEach { it.invoke(plugin, ProxyInitializeEvent()) }
        } catch (e: Exception) {
            logger.error("Couldn't start plug-in $id", (e as? InvocationTargetException)?.cause ?: e)
        }
    }
}

fun printMessage(name: String, message: Component) =
    println("[$name] ${PlainTextComponentSerializer.plainText().serialize(message)}")

object Console : CommandSource {
    override fun hasPermission(permission: String) = true

    override fun sendMessage(message: Component) = printMessage("console", message)
}

/** A player on a backend. Connecting to another succeeds when something listens at its address. */
open class StandInPlayer(override val username: String, private val permissions: Set<String>, server: RegisteredServer) : Player {
    override var currentServer = Optional.of(ServerConnection(server.serverInfo))

    override fun hasPermission(permission: String) = permission in permissions

    override fun sendMessage(message: Component) = printMessage(username, message)

    override fun createConnectionRequest(server: RegisteredServer) = ConnectionRequestBuilder {
        if (currentServer.get().serverInfo.name == server.serverInfo.name) {
            completedFuture(Result(Status.ALREADY_CONNECTED, server))
        } else try {
            Socket().use { it.connect(server.serverInfo.address, 1000) }
            currentServer = Optional.of(ServerConnection(server.serverInfo))
            completedFuture(Result(Status.SUCCESS, server))
        } catch (e: Exception) {
            failedFuture(e)
        }
    }
}

/** Arguments: name=host:port for each backend. Input lines: join <player> [permission ...], or <player|console> /<command>. */
fun main(args: Array<String>) {
    val proxy = StandInProxy(args.associate {
        val (name, host, port) = it.split('=', ':')
        name to InetSocketAddress(host, port.toInt())
    })
    proxy.loadPlugins(Files.createDirectories(Path.of("plugins")))
    val logger = LoggerFactory.getLogger("proxy")
    val players = mutableMapOf<String, StandInPlayer>()
    generateSequence(::readLine).map { it.trim().split(" ") }.filter { it.size > 1 }.forEach { words ->
        try {
            if (words[0] == "join") {
                players[words[1]] = StandInPlayer(words[1], words.drop(2).toSet(), proxy.getServer(args[0].substringBefore('=')).get())
                logger.info("${words[1]} joined")
            } else {
                val source = if (words[0] == "console") Console else players.getValue(words[0])
                proxy.commandManager.execute(source, words.drop(1).joinToString(" "))
            }
        } catch (e: Exception) {
            logger.error("Couldn't run $words", e)
        }
    }
}
