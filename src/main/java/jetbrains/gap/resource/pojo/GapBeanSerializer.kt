/*
 * Speeds up JSON output of Entity beans by reusing text already written for the same entity and
 * field selection. The cache lives as an attribute of the SerializerProvider, so it lasts only as
 * long as that provider. It is active only when the system property is true.
 */
package jetbrains.gap.resource.pojo

import com.fasterxml.jackson.core.JsonEncoding
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JavaType
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.jsontype.TypeSerializer
import com.fasterxml.jackson.databind.ser.BeanPropertyWriter
import com.fasterxml.jackson.databind.ser.BeanSerializer
import com.fasterxml.jackson.databind.ser.BeanSerializerBuilder
import com.fasterxml.jackson.databind.ser.impl.ObjectIdWriter
import com.fasterxml.jackson.databind.ser.std.BeanSerializerBase
import jetbrains.gap.resource.Entity
import kotlin.text.Charsets

class GapBeanSerializer : BeanSerializer {
    constructor(
    type: JavaType,
    builder: BeanSerializerBuilder,
    properties: Array<BeanPropertyWriter>?,
    filteredProperties: Array<BeanPropertyWriter>?
) : super(type, builder, properties, filteredProperties)

    constructor(src: GapBeanSerializer, objectIdWriter: ObjectIdWriter?, filterId: Any?) : super(
        src,
        objectIdWriter,
        filterId
    )

    /**
     * Keeps filtered copies as GapBeanSerializer so they still use the cache; the inherited
     * version would return a plain BeanSerializer.
     */
    override fun withFilterId(filterId: Any?): BeanSerializerBase {
        return GapBeanSerializer(this, _objectIdWriter, filterId)
    }

    override fun serializeWithType(
        bean: Any?,
        jgen: JsonGenerator,
        provider: SerializerProvider,
        typeSer: TypeSerializer?
    ) {
        // LIGHT INSTANCE CACHE
        if (SERIALIZER_CACHE_ENABLED && bean != null && _propertyFilterId != null) {
            val filter = findPropertyFilter(provider, _propertyFilterId, bean)
            // Only Entity beans under a FilteringPropertyFilter are cached; every other case takes
            // the normal path.
            if (filter is FilteringPropertyFilter && bean is Entity) {
                // lookup in cache
                val key = bean.id to filter.subfilters
                // The key pairs the entity id with the subfilters, so one entity written with two
                // different field selections gets two entries.
                val cache = getOrCreateJsonCache(provider)

                var json = cache.get(key)

                if (json != null) {
                    // On a hit, the stored text is written as is, and the bean's getters are not
                    // called again.
                    jgen.writeRawValue(json)
                } else {
                    // On a miss, the bean is written to a separate buffer so the output can be
                    // captured as a string.
                    val byteoutputStream = GapLightByteArrayOutputStream()

                    val gapfactory = GapJsonFactory(jgen.codec)

                    val newGenerator = gapfactory.createGenerator(byteoutputStream, JsonEncoding.UTF8)

                    super.serializeWithType(bean, newGenerator, provider, typeSer)
                    // Flushing is needed before reading the buffer, or the last buffered bytes
                    // would be lost.
                    newGenerator.flush()

                    json = String(byteoutputStream.toByteArray(), 0, byteoutputStream.size(), Charsets.UTF_8)
                    cache.put(key, json)

                    jgen.writeRawValue(json)
                }
            } else {
                super.serializeWithType(bean, jgen, provider, typeSer)
            }
        } else {
            super.serializeWithType(bean, jgen, provider, typeSer)
        }
    }

    private fun getOrCreateJsonCache(provider: SerializerProvider): GapRequestJsonCache {
        // On the first call for a provider the attribute is null, so a new cache is created and
        // stored.
        var cache = provider.getAttribute(SERIALIZER_CACHE_KEY) as GapRequestJsonCache?
        if (cache != null) return cache

        cache = GapRequestJsonCache()
        provider.setAttribute(SERIALIZER_CACHE_KEY, cache)
        return cache
    }

    companion object {
        val SERIALIZER_CACHE = "jetbrains.gap.serialization.serializerCache"
        /**
         * Read once when the class loads and true only if the property equals "true", ignoring
         * case.
         */
        val SERIALIZER_CACHE_ENABLED = java.lang.Boolean.getBoolean(SERIALIZER_CACHE)
        /**
         * A fresh object, so the attribute key cannot collide with any other key.
         */
        val SERIALIZER_CACHE_KEY = Any()
    }
}
