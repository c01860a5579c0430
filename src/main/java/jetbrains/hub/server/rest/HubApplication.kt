package jetbrains.hub.server.rest

import jetbrains.hub.server.filter.TransactionalFilter
import jetbrains.jetpass.saml.impl.rest.SAMLDAOProvider
import org.glassfish.jersey.jackson.JacksonFeature
import org.glassfish.jersey.server.ResourceConfig
import kotlin.LazyThreadSafetyMode

/**
 * NONE skips synchronisation, so concurrent first access could build the config more than once.
 */
val resourceConfig by lazy(LazyThreadSafetyMode.NONE) { buildResourceConfig() }

private fun buildResourceConfig(): ResourceConfig {
    val config = ResourceConfig()
        .property("jersey.config.disableAutoDiscovery", true)
        .property("jersey.config.disableMetainfServicesLookup", true)
        .property("jersey.config.disableMoxyJson", true)
        .register(TransactionalFilter::class.java)
        .register(JacksonFeature::class.java)
        .register(HubObjectMapper::class.java)
        .register(CSVMessageBodyWriter::class.java)
        .register(SAMLDAOProvider::class.java)
    // Scans both package trees recursively. The properties added here override the earlier ones,
    // so disableAutoDiscovery ends up false.
    return config.packages(true, "jetbrains.jetpass", "jetbrains.hub.server")
        .addProperties(mapOf(
                "jersey.config.server.wadl.disableWadl" to true,
                "jersey.config.disableAutoDiscovery" to false,
                "jersey.config.disableMoxyJson" to true))
        .apply {
            // evaluates the configured classes, singletons and properties eagerly
            classes
            singletons
            properties
        }
}
