/*
 * Builds one Jackson ObjectMapper per resolver and returns that same mapper for every type asked
 * about. Deserialization ignores unknown properties and accepts a single value where an array is
 * expected. Serialization goes through POJOSerializationFactory, GapAnnotationIntrospector and
 * GapModule, and properties are found only through public getters and setters.
 */
package jetbrains.gap.resource.pojo

import com.fasterxml.jackson.annotation.JsonAutoDetect
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializationFeature
import com.fasterxml.jackson.module.afterburner.AfterburnerModule

import javax.ws.rs.ext.ContextResolver

class ObjectMapperResolver : ContextResolver<ObjectMapper> {

    val mapper = ObjectMapper()

    init {
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true)
        mapper.disable(SerializationFeature.FAIL_ON_SELF_REFERENCES)
        mapper.disable(JsonGenerator.Feature.AUTO_CLOSE_JSON_CONTENT)
        // A null config makes the factory use Jackson's default factory configuration.
        mapper.setSerializerFactory(POJOSerializationFactory(null))
        mapper.setAnnotationIntrospector(GapAnnotationIntrospector.create())
        // Fields and creators are never auto-detected, so only public accessors or annotations
        // decide which properties appear.
        mapper.visibilityChecker =
                mapper.serializationConfig.defaultVisibilityChecker
                        .withFieldVisibility(JsonAutoDetect.Visibility.NONE)
                        .withGetterVisibility(JsonAutoDetect.Visibility.PUBLIC_ONLY)
                        .withSetterVisibility(JsonAutoDetect.Visibility.PUBLIC_ONLY)
                        .withCreatorVisibility(JsonAutoDetect.Visibility.NONE)
        mapper.registerModule(GapModule())
        mapper.registerModule(AfterburnerModule())
    }

    /**
     * The type argument is ignored, so null or any class yields the same shared mapper.
     */
    override fun getContext(type: Class<*>?): ObjectMapper? = mapper
}
