// Stand-in for the proxy API's binding of a plug-in's own data folder.
package com.velocitypowered.api.plugin.annotation

import com.google.inject.BindingAnnotation

@BindingAnnotation
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD)
annotation class DataDirectory
