/*
 * The getter fetches the "textSearchProvider" bean by name on each access; JvmName fixes the Java
 * facade class name.
 */
@file:JvmName("TextSearchProviderKt")

package jetbrains.youtrack.api.textindex

import jetbrains.springframework.configuration.runtime.ServiceLocator

val textSearchProvider: TextSearchProvider get() = ServiceLocator.getBean("textSearchProvider") as TextSearchProvider
