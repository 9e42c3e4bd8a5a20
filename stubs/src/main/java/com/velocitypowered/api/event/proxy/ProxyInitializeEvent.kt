// Stand-in for the proxy API's event fired once the proxy has started.
package com.velocitypowered.api.event.proxy

class ProxyInitializeEvent
