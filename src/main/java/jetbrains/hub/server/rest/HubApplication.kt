/*
 * Builds the Jersey ResourceConfig for the Hub REST application once, on first access to
 * resourceConfig. Fixed filters, features and writers are registered first, then every public
 * @Path or @Provider class found by a Reflections scan, and last a set of properties that
 * overrides earlier ones. LazyThreadSafetyMode.NONE adds no locking, so concurrent first accesses
 * could each run the build.
 */
package jetbrains.hub.server.rest

import java.lang.reflect.Modifier
import javax.ws.rs.Path
import javax.ws.rs.ext.Provider
import jetbrains.hub.server.filter.TransactionalFilter
import jetbrains.jetpass.saml.impl.rest.SAMLDAOProvider
import org.glassfish.jersey.jackson.JacksonFeature
import org.glassfish.jersey.server.ResourceConfig
import org.reflections.Reflections
import org.reflections.scanners.Scanners
import org.reflections.util.ConfigurationBuilder
import org.reflections.util.FilterBuilder
import kotlin.LazyThreadSafetyMode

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
    // addProperties overwrites same-named entries, so disableAutoDiscovery ends as false even
    // though it was set true above.
    return config.registerClasses(annotatedClasses("jetbrains.jetpass", "jetbrains.hub.server"))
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

/**
 * The public classes of the packages and their subpackages that are annotated @Path or @Provider, as Jersey's
 * package scanning finds them (its own class reader reads no class file newer than Java 8).
 */
private fun annotatedClasses(vararg packages: String): Set<Class<*>> {
    // Both forPackages and the input filter limit the scan to the given packages, and only
    // annotated types are indexed.
    val reflections = Reflections(ConfigurationBuilder().forPackages(*packages)
        .filterInputsBy(FilterBuilder().apply { packages.forEach { includePackage(it) } })
        .setScanners(Scanners.TypesAnnotated))
    // The two annotated sets are merged and non-public classes are dropped.
    return (reflections.getTypesAnnotatedWith(Path::class.java, true) + reflections.getTypesAnnotatedWith(Provider::class.java, true))
        .filter { Modifier.isPublic(it.modifiers) }.toSet()
}
