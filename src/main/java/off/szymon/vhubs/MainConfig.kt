/*
 * The root object mapped into a new config.yml. It holds the example hubs and the global messages
 * that each hub command starts from before applying its own overrides.
 */
package off.szymon.vhubs

import off.szymon.vhubs.libs.configurate.objectmapping.ConfigSerializable
import off.szymon.vhubs.libs.configurate.objectmapping.meta.Comment

@ConfigSerializable
class MainConfig {
    var hubs = HubsConfig()

    @Comment(
        "Available placeholders: \n" +
        "{server} - Name of the server the player is being transferred to\n" +
        "{command} - Name of the main command used to transfer to the server\n" +
        "{alias} - Alias of the command used to transfer to the server\n" +
        "{player} - Name of the player being transferred\n" +
        "{previous_server} - Name of the server the player was connected to before the transfer"
    )
    var messages = MessagesConfig()
}
