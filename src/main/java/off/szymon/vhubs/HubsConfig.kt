/*
 * The default 'hubs' section for a new config. Each property becomes a section named after it, and
 * HubCommand reads that key as the command name.
 */
package off.szymon.vhubs

import off.szymon.vhubs.libs.configurate.objectmapping.ConfigSerializable
import off.szymon.vhubs.libs.configurate.objectmapping.meta.Comment

@ConfigSerializable
class HubsConfig {
    @Comment(
        "Example hub server configuration\n" +
        "Here main command '/hub' is configured to send players to the 'lobby' server\n" +
        "It can be customized to your needs with command aliases and a custom transferring message"
    )
    var hub = ExampleHubConfig()

    var survival = ExampleSurvivalConfig()
}
