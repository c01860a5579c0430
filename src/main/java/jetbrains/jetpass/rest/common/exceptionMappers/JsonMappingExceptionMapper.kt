/*
 * Registers as a provider a JacksonExceptionMapper for JsonMappingException, with all behaviour
 * inherited.
 */
package jetbrains.jetpass.rest.common.exceptionMappers

import com.fasterxml.jackson.databind.JsonMappingException

import javax.ws.rs.ext.Provider

@Provider
class JsonMappingExceptionMapper : JacksonExceptionMapper<JsonMappingException>()
