// Stand-in for the proxy API's backend server types.
package com.velocitypowered.api.proxy.server

import java.net.InetSocketAddress

class RegisteredServer(val serverInfo: ServerInfo)

class ServerInfo(val name: String, val address: InetSocketAddress)
