package off.szymon.vhubs

import off.szymon.vhubs.libs.configurate.objectmapping.ConfigSerializable

/**
 * The 'hub' section of a new config.yml: '/hub', '/lobby' and '/l' send players to the 'lobby'
 * server with a custom transfer message.
 */
@ConfigSerializable
class ExampleHubConfig {
    var server = "lobby"

    var aliases = listOf("lobby", "l")

    var messages = mapOf("transfer-success" to "Welcome to the hub, {player}! You came from <#00ffff>{previous_server}</#00ffff>.")
}
