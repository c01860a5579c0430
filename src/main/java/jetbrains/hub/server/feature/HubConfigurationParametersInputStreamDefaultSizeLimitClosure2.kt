/*
 * Binds the long parameter jetbrains.hub.inputStream.defaultSizeLimit to the static
 * SizeLimitingInputStream.DEFAULT_SIZE_LIMIT.
 */
package jetbrains.hub.server.feature

import jetbrains.jetpass.core.io.SizeLimitingInputStream
import jetbrains.mps.webr.configuration.parameters.runtime.parameter.ConfigurationParameterBuilder

internal object HubConfigurationParametersInputStreamDefaultSizeLimitClosure2
    : (ConfigurationParameterBuilder<Long>) -> Unit by ({ builder ->
    builder.key("jetbrains.hub.inputStream.defaultSizeLimit")
    // The value goes into a field shared through the class, not into any single stream.
    builder.apply { SizeLimitingInputStream.DEFAULT_SIZE_LIMIT = it }
})
