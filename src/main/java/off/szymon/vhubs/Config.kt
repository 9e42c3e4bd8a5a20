/*
 * Loads the plugin's YAML config from the data directory and exposes its root node through a
 * static accessor. Constructing a Config records it as the companion instance and loads at once,
 * so get() works only after one Config has been built. On first run it creates the file, fills it
 * from a fresh MainConfig and saves it. save() writes the current root back through the same
 * loader.
 */
package off.szymon.vhubs

import java.io.File
import java.nio.file.Path

import off.szymon.vhubs.libs.configurate.CommentedConfigurationNode
import off.szymon.vhubs.libs.configurate.loader.HeaderMode
import off.szymon.vhubs.libs.configurate.yaml.NodeStyle
import off.szymon.vhubs.libs.configurate.yaml.YamlConfigurationLoader

class Config {
    val fileName = "config.yml"
    val directory: Path = VHubs.get().dataDirectory
    val path: Path = directory.resolve(fileName)
    val file: File = path.toFile()
    private val loader = YamlConfigurationLoader.builder()
        .path(path)
        .defaultOptions {
            // Copying defaults means a getter given a default, such as getString(default), also
            // writes that default into the node.
            it.shouldCopyDefaults(true)
                .implicitInitialization(true)
                .header(
                    """
                        |vHubs Configuration File
                        |Thanks for downloading vHubs! I hope you like it!
                        |
                        |Here you can configure as many hub servers as you want.
                        |The section name (e.g., hub, survival) under 'hubs' is the main command to connect to that hub.
                        |You must restart the server after changing this file, because reloading commands is not possible.
                    """.trimMargin()
                )
        }
        .indent(2)
        .nodeStyle(NodeStyle.BLOCK)
        .headerMode(HeaderMode.PRESERVE)
        .build()

    lateinit var root: CommentedConfigurationNode

    init {
        // Set before load() so that get() already returns this object while loading.
        instance = this
        load()
    }

    fun load() {
        if (this.file.exists()) {
            // An existing file is read as is; defaults are only written when the file is first
            // created.
            root = loader.load()
        } else {
            file.parentFile.mkdirs()
            file.createNewFile()
            root = loader.load()
            // The empty node is filled from MainConfig's defaults, so the first saved file holds
            // the example hubs and global messages.
            root.set(MainConfig::class.java, MainConfig())
            save()
        }
    }

    fun save() {
        loader.save(root)
    }

    companion object {
        private lateinit var instance: Config

        @JvmStatic
        fun get(): Config = instance
    }
}
