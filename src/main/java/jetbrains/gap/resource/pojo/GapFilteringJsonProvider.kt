/*
 * Writes JSON responses through Jackson with Jersey entity filtering applied, so only the
 * properties selected for each entity reach the output. For each write, `writeTo` asks the
 * injected object provider for a filter provider that matches the entity type and annotations. It
 * then installs an `ObjectWriterModifier` chain in the thread-bound `ObjectWriterInjector` and
 * restores the previously installed modifier afterwards. Writing configuration pairs the mapper's
 * annotation introspector with `GapNopAnnotationIntrospector`, which gives beans, fields and
 * getters filter ids, so the installed filters are actually consulted.
 */
package jetbrains.gap.resource.pojo

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.AnnotationIntrospector
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.ObjectWriter
import com.fasterxml.jackson.databind.introspect.AnnotationIntrospectorPair
import com.fasterxml.jackson.databind.ser.BeanPropertyFilter
import com.fasterxml.jackson.databind.ser.FilterProvider
import com.fasterxml.jackson.databind.ser.PropertyFilter
import com.fasterxml.jackson.databind.ser.impl.SimpleBeanPropertyFilter
import com.fasterxml.jackson.jaxrs.cfg.EndpointConfigBase
import com.fasterxml.jackson.jaxrs.cfg.ObjectWriterInjector
import com.fasterxml.jackson.jaxrs.cfg.ObjectWriterModifier
import com.fasterxml.jackson.jaxrs.json.JacksonJaxbJsonProvider
import com.fasterxml.jackson.jaxrs.json.JsonEndpointConfig
import org.glassfish.jersey.message.filtering.spi.ObjectProvider
import java.io.OutputStream
import java.lang.reflect.Type
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton
import javax.ws.rs.core.MediaType
import javax.ws.rs.core.MultivaluedMap

@Singleton
class GapFilteringJsonProvider() : JacksonJaxbJsonProvider() {
    @Inject
    private var provider: Provider<ObjectProvider<FilterProvider>>? = null

    /**
     * The marker subclass check wraps the mapper's introspector only once; later calls find the
     * pair already set. The existing introspector stays primary, and the nop introspector only
     * answers where it returns nothing.
     */
    override fun _configForWriting(mapper: ObjectMapper, annotations: Array<Annotation>, defaultView: Class<*>?): JsonEndpointConfig {
        val annotationIntrospector = mapper.serializationConfig.annotationIntrospector
        return super._configForWriting(mapper
                .setAnnotationIntrospector(annotationIntrospector as? GapAnnotationIntrospectorPair
                        ?: GapAnnotationIntrospectorPair(annotationIntrospector, GapNopAnnotationIntrospector)), annotations, defaultView)
    }

    override fun writeTo(value: Any, type: Class<*>, genericType: Type, annotations: Array<Annotation>, mediaType: MediaType,
                         httpHeaders: MultivaluedMap<String, Any>, entityStream: OutputStream) {
        // The injected provider must be set before the first write; a fresh filtering object
        // provider is obtained on every call.
        val old = filterProvider(annotations, provider!!.get(), type)
        try {
            super.writeTo(value, type, genericType, annotations, mediaType, httpHeaders, entityStream)
        } finally {
            // Clearing first drops the modifiers installed for this write; restoring `old` puts
            // back whatever the caller had set on this thread, even when serialization throws.
            ObjectWriterInjector.getAndClear()
            old?.let { ObjectWriterInjector.set(old) }
        }
    }

    /**
     * Returns the modifier that was installed before this call, so the caller can restore it. It
     * leaves a `FilteringObjectWriterModifier` installed on every path.
     */
    private fun filterProvider(annotations: Array<Annotation>, objectProvider: ObjectProvider<FilterProvider>, type: Type): ObjectWriterModifier? {
        val old = ObjectWriterInjector.getAndClear()
        var overriden: ObjectWriterModifier? = old
        if (type is Class<*> && MutableList::class.java.isAssignableFrom(type as Class<*>?)) {
            overriden = MappingObjectWriterModifier(old, annotations, objectProvider).also {
                ObjectWriterInjector.set(it)
            }
        }

        // If no filtering object matches, the fallback provider below keeps only the explicit
        // properties of each filtered bean.
        objectProvider.getFilteringObject(type, true, *annotations)?.let {
            ObjectWriterInjector.set(FilteringObjectWriterModifier(it, overriden))
            return old
        }

        ObjectWriterInjector.set(FilteringObjectWriterModifier(doNothingFilterProvider, overriden))
        return old
    }

    /**
     * Exists only so `_configForWriting` can tell an already-wrapped introspector from a foreign
     * `AnnotationIntrospectorPair`.
     */
    private class GapAnnotationIntrospectorPair(a1: AnnotationIntrospector, a2: AnnotationIntrospector) : AnnotationIntrospectorPair(a1, a2)

    /**
     * Runs the wrapped modifier first, then adds its own filters. If that modifier already left a
     * filter provider on the writer, both are combined, with the earlier provider passed first.
     */
    private class FilteringObjectWriterModifier(private val filterProvider: FilterProvider, private val original: ObjectWriterModifier?) : ObjectWriterModifier() {
        override fun modify(endpoint: EndpointConfigBase<*>, responseHeaders: MultivaluedMap<String, Any>, valueToWrite: Any, w: ObjectWriter, g: JsonGenerator): ObjectWriter {
            val filtered: ObjectWriter = if (original == null) w else original.modify(endpoint, responseHeaders, valueToWrite, w, g)
            val provider = filtered.config.filterProvider
            return if (provider == null) {
                filtered.with(filterProvider)
            } else {
                filtered.with(PublicMorozovProvider(provider, filterProvider))
            }
        }
    }

    /**
     * Any filter provider set by the wrapped modifier is replaced by a `RootFilterProvider` built
     * from the response annotations.
     */
    private class MappingObjectWriterModifier(private val original: ObjectWriterModifier?, private val annotations: Array<Annotation>, private val objectProvider: ObjectProvider<FilterProvider>) : ObjectWriterModifier() {
        override fun modify(endpoint: EndpointConfigBase<*>, responseHeaders: MultivaluedMap<String, Any>, valueToWrite: Any, w: ObjectWriter, g: JsonGenerator): ObjectWriter {
            val filtered = if (original == null) w else original.modify(endpoint, responseHeaders, valueToWrite, w, g)
            return filtered.with(RootFilterProvider(annotations, objectProvider))
        }
    }

    companion object {
        /**
         * The system property is read once, when the class is initialised; changing it later has
         * no effect.
         */
        val IMPLICIT_TYPE_INFO = "jetbrains.gap.serialization.implicitTypeInfo"
        val IMPLICIT_TYPE_ENABLED = java.lang.Boolean.getBoolean(IMPLICIT_TYPE_INFO)
        /**
         * With implicit type info enabled, only `id` survives the fallback filter; otherwise
         * `$type` is kept as well.
         */
        private val EXPLICIT_PROPS = if (IMPLICIT_TYPE_ENABLED) arrayOf("id") else arrayOf("id", "\$type")
        /**
         * Both filter ids are ignored: every bean filtered through this provider keeps only
         * `EXPLICIT_PROPS`.
         */
        var doNothingFilterProvider: FilterProvider = object : FilterProvider() {
            override fun findFilter(filterId: Any): BeanPropertyFilter {
                return SimpleBeanPropertyFilter.filterOutAllExcept(*EXPLICIT_PROPS)
            }

            override fun findPropertyFilter(filterId: Any, valueToFilter: Any?): PropertyFilter {
                return SimpleBeanPropertyFilter.filterOutAllExcept(*EXPLICIT_PROPS)
            }
        }

        /**
         * `serializeAllExcept` with no names excludes nothing, so every property of every bean is
         * written.
         */
        var serializeAllFilterProvider: FilterProvider = object : FilterProvider() {
            override fun findFilter(filterId: Any): BeanPropertyFilter {
                return SimpleBeanPropertyFilter.serializeAllExcept()
            }

            override fun findPropertyFilter(filterId: Any, valueToFilter: Any?): PropertyFilter {
                return SimpleBeanPropertyFilter.serializeAllExcept()
            }
        }
    }

}
