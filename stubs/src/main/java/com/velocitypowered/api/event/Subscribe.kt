// Stand-in for the proxy API's mark of an event listener method.
package com.velocitypowered.api.event

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class Subscribe
