/*
 * Looks up the provider bean by its component name on each access; the cast throws if that name is
 * bound to another type.
 */
@file:JvmName("AdditionalTreeKeysProviderKt")

package jetbrains.youtrack.api.parser

import jetbrains.springframework.configuration.runtime.ServiceLocator

val additionalTreeKeysProvider: AdditionalTreeKeysProvider
    get() = ServiceLocator.getBean("additionalTreeKeysProvider") as AdditionalTreeKeysProvider
