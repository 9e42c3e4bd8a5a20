package off.szymon.vhubs

import off.szymon.vhubs.libs.configurate.objectmapping.ConfigSerializable

/**
 * The 'survival' section of a new config.yml: '/survival' sends players who hold the permission
 * to a random one of the listed servers.
 */
@ConfigSerializable
class ExampleSurvivalConfig {
    var servers = listOf("survival-1", "survival-2")

    var permission = "vhubs.survival"
}
