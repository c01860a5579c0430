package jetbrains.gap.resource.pojo

import com.fasterxml.jackson.databind.ser.FilterProvider
import javax.inject.Singleton
import javax.ws.rs.core.Feature
import javax.ws.rs.core.FeatureContext
import javax.ws.rs.ext.MessageBodyReader
import javax.ws.rs.ext.MessageBodyWriter
import org.glassfish.hk2.api.PerLookup
import org.glassfish.hk2.api.TypeLiteral
import org.glassfish.hk2.utilities.binding.AbstractBinder
import org.glassfish.jersey.message.filtering.spi.EntityGraphProvider
import org.glassfish.jersey.message.filtering.spi.ObjectGraphTransformer
import org.glassfish.jersey.message.filtering.spi.ObjectProvider
import org.glassfish.jersey.message.filtering.spi.ScopeProvider

/**
 * JSON of the REST entities: GapFilteringJsonProvider reads and writes them, GapFilteringObjectProvider
 * turns the object graph that GapFieldsGraphProvider makes from the request's "fields" query
 * (GapFieldsScopeProvider) into the Jackson filters that pick the fields written, and
 * CustomTypeResolverHeaderFilter reads whether the client wants short type names.
 */
class GapJacksonFeature : Feature {
    override fun configure(context: FeatureContext): Boolean {
        context.register(CustomTypeResolverHeaderFilter::class.java)
        context.register(GapFilteringJsonProvider::class.java, MessageBodyReader::class.java, MessageBodyWriter::class.java)
        context.register(object : AbstractBinder() {
            override fun configure() {
                // One for each write: the filter providers that it makes and caches keep the walk of one response.
                bindAsContract(GapFilteringObjectProvider::class.java)
                    .to(object : TypeLiteral<ObjectProvider<FilterProvider>>() {})
                    .to(object : TypeLiteral<ObjectGraphTransformer<FilterProvider>>() {})
                    .`in`(PerLookup::class.java)
                    .ranked(10)
                // EntityFilteringFeature registers Jersey's ServerScopeProvider, which is bound at the rank of its
                // @Priority (4200), so the fields scope is ranked above it.
                bind(GapFieldsScopeProvider::class.java).to(ScopeProvider::class.java).`in`(Singleton::class.java).ranked(Int.MAX_VALUE)
                bind(GapFieldsGraphProvider::class.java).to(EntityGraphProvider::class.java).`in`(Singleton::class.java).ranked(10)
            }
        })
        return true
    }
}
