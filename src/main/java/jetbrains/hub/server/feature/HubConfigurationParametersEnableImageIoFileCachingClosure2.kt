/*
 * Binds the boolean parameter jetbrains.hub.avatars.memoryCache.disabled to the memory cache
 * switch of both the avatar generator and the icon generator.
 */
package jetbrains.hub.server.feature

import jetbrains.jetpass.avatar.AvatarGenerator
import jetbrains.jetpass.avatar.IconGenerator
import jetbrains.mps.webr.configuration.parameters.runtime.parameter.ConfigurationParameterBuilder

internal object HubConfigurationParametersEnableImageIoFileCachingClosure2
    : (ConfigurationParameterBuilder<Boolean>) -> Unit by ({ builder ->
    builder.key("jetbrains.hub.avatars.memoryCache.disabled")
    // This is the builder's own apply method, not the Kotlin scope function, because its lambda
    // receives the parameter value as it.
    builder.apply {
        AvatarGenerator.setDisableMemoryCache(it)
        IconGenerator.setDisableMemoryCache(it)
    }
})
