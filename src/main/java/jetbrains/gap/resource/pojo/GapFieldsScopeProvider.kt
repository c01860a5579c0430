package jetbrains.gap.resource.pojo

import javax.inject.Inject
import javax.inject.Provider
import org.glassfish.jersey.message.filtering.spi.ScopeProvider
import org.glassfish.jersey.server.ExtendedUriInfo

/**
 * The entity-filtering scope of a response is the "fields" query of its request, so that the
 * filters made for one fields query are reused for the same query only.
 */
class GapFieldsScopeProvider @Inject constructor(private val uriInfo: Provider<ExtendedUriInfo>) : ScopeProvider {
    override fun getFilteringScopes(entityAnnotations: Array<out Annotation>?, defaultIfNotFound: Boolean): Set<String> =
        setOf(FIELDS_SCOPE_PREFIX + (uriInfo.get().queryParameters.getFirst(FIELDS_PARAMETER) ?: ""))

    companion object {
        const val FIELDS_PARAMETER = "fields"
        const val FIELDS_SCOPE_PREFIX = "jetbrains.gap.fields:"
    }
}
