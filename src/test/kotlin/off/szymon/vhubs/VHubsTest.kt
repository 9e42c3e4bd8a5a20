package off.szymon.vhubs

import com.velocitypowered.api.command.CommandSource
import com.velocitypowered.api.proxy.ConnectionRequestBuilder
import com.velocitypowered.api.proxy.ConnectionRequestBuilder.*
import com.velocitypowered.api.proxy.server.RegisteredServer
import com.velocitypowered.proxy.*
import net.kyori.adventure.text.Component
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import java.io.*
import java.net.*
import java.nio.file.*
import java.util.Optional
import java.util.concurrent.CompletableFuture

/** The plug-in as the stand-in proxy starts it; 'lobby' listens, nothing listens at 'down'. */
class VHubsTest {
    @TempDir
    lateinit var dir: Path
    private val loopback = InetAddress.getLoopbackAddress()
    private val backend = ServerSocket(0, 50, loopback)
    private val down = InetSocketAddress(loopback, ServerSocket(0, 50, loopback).use { it.localPort })
    private val proxy = StandInProxy(mapOf("spawn" to down, "lobby" to backend.localSocketAddress as InetSocketAddress, "down" to down))
    private val spawn = proxy.getServer("spawn").get()
    private val steve = StandInPlayer("Steve", setOf(), spawn)
    private val config = """
        hubs:
          hub:
            server: lobby
            servers: [ghost]
            aliases: [l]
            messages: {transfer-success: "{command} {alias} {player} {previous_server} {server}"}
          quiet: {server: lobby, permission: vip, messages: {transfer-success: ""}}
          down: {server: down}
          ghost: {server: ghost}
        messages: {already-connected: "already {server}", connection-error: "error {server}", server-disconnected: "kicked: {reason}"}
    """

    @AfterEach
    fun close() = backend.close()

    private fun start(config: String? = null) {
        config?.let { Files.writeString(dir.resolve("config.yml"), it.trimIndent()) }
        proxy.loadPlugin("vhubs", VHubs::class.java, dir)
    }

    /** Runs a typed line as the source and returns what was printed, log lines included. */
    private fun run(source: CommandSource, line: String): String {
        val out = ByteArrayOutputStream()
        val (stdout, stderr) = System.out to System.err
        PrintStream(out, true).let { System.setOut(it); System.setErr(it) }
        try {
            proxy.commandManager.execute(source, line)
        } finally {
            System.setOut(stdout)
            System.setErr(stderr)
        }
        return out.toString()
    }

    @Test
    fun `first start writes config yml and registers the example hubs, for players only`() {
        start()
        val written = Files.readString(dir.resolve("config.yml"))
        listOf("# vHubs Configuration File", "  hub:", "  survival:", "transfer-success", "already-connected",
            "connection-in-progress", "connection-cancelled", "server-disconnected", "connection-error")
            .forEach { assertTrue(it in written, it) }
        listOf("/hub", "/lobby", "/l", "/survival").forEach {
            assertEquals("[console] This command can only be executed by a player.\n", run(Console, it))
        }
    }

    @Test
    fun `an alias moves the player to the hub's server, not its ignored 'servers', with placeholders filled`() {
        start(config)
        assertEquals("[Steve] hub l Steve spawn lobby\n", run(steve, "/l"))
        assertEquals("lobby", steve.currentServer.get().serverInfo.name)
    }

    @Test
    fun `a permission hides the hub, a per-hub text overrides only itself, an empty text sends nothing`() {
        start(config)
        assertEquals("[Steve] Unknown command.\n", run(steve, "/quiet"))
        val vip = StandInPlayer("Vip", setOf("vip"), spawn)
        assertEquals("", run(vip, "/quiet"))
        assertEquals("[Vip] already lobby\n", run(vip, "/hub"))
    }

    @Test
    fun `without 'messages' the defaults are used, and a bad hub is refused naming its field`() {
        start("hubs: {ok: {server: lobby}, neither: {}, servers: {servers: [[a]]}, aliases: {server: lobby, aliases: [[a]]}, empty: {servers: []}}")
        assertEquals("[Steve] Transferred you to lobby!\n", run(steve, "/ok"))
        mapOf("neither" to "'server' or 'servers'", "servers" to "'hubs.servers.servers'", "aliases" to "'hubs.aliases.aliases'", "empty" to "'hubs.empty.servers'")
            .forEach { (hub, field) -> assertTrue(field in assertThrows<IllegalStateException> { HubCommand(hub) }.message!!) }
    }

    @Test
    fun `each connection outcome sends its text`() {
        start(config)
        assertTrue(run(steve, "/down").run { "ERROR vhubs" in this && endsWith("[Steve] error down\n") })
        assertThrows<IllegalStateException> { run(steve, "/ghost") }
        mapOf(Status.SERVER_DISCONNECTED to "kicked: full", Status.CONNECTION_CANCELLED to "Your connection to lobby was cancelled!")
            .forEach { (status, text) ->
                val alex = object : StandInPlayer("Alex", setOf(), spawn) {
                    override fun createConnectionRequest(server: RegisteredServer) = ConnectionRequestBuilder {
                        CompletableFuture.completedFuture(Result(status, server, Optional.of(Component.text("full"))))
                    }
                }
                assertTrue(run(alex, "/hub").endsWith("[Alex] $text\n"), text)
            }
    }
}
