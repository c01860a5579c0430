package jetbrains.youtrack.rest

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import javax.ws.rs.ext.ContextResolver
import javax.ws.rs.ext.Provider

/**
 * The JSON mapper of the Jersey clients that talk to outside services: fields that this side
 * doesn't know are skipped.
 */
@Provider
class JacksonObjectMapperProvider : ContextResolver<ObjectMapper> {
    private val mapper: ObjectMapper = ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)

    override fun getContext(type: Class<*>?): ObjectMapper = mapper
}
