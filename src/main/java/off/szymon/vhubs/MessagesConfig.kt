/*
 * Message templates in MiniMessage markup, sent after their placeholders are filled in. They serve
 * as the global section's defaults and as the fallback when that section cannot be read. An empty
 * string stops that message from being sent.
 */
package off.szymon.vhubs

import off.szymon.vhubs.libs.configurate.objectmapping.ConfigSerializable
import off.szymon.vhubs.libs.configurate.objectmapping.meta.Comment

@ConfigSerializable
class MessagesConfig {
    var transferSuccess = "Transferred you to <#00ffff><b>{server}</#00ffff>!"

    var alreadyConnected = "You are <#00ffff>already connected</#00ffff> to {server}!"

    var connectionInProgress = "Your connection to {server} is <#00ffff>already in progress</#00ffff>..."

    @Comment("This is most likely caused by a plugin or network issue preventing the connection")
    var connectionCancelled = "Your connection to <#00ffff>{server}</#00ffff> was cancelled!"

    /**
     * {reason} is replaced only in this message, with the reason the proxy reports for the
     * disconnect.
     */
    @Comment("Additional {reason} placeholder is available for the server disconnected message")
    var serverDisconnected = "Unable to connect you to <#00ffff>{server}</#00ffff>! Please try again later."

    @Comment("This often indicates that the server is offline or unreachable")
    var connectionError = "Unable to connect you to <#00ffff>{server}</#00ffff>! Please try again later."
}
