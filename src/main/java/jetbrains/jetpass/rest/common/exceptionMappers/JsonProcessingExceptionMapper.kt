/*
 * Registers as a provider a JacksonExceptionMapper for JsonProcessingException, with all behaviour
 * inherited.
 */
package jetbrains.jetpass.rest.common.exceptionMappers

import com.fasterxml.jackson.core.JsonProcessingException

import javax.ws.rs.ext.Provider

@Provider
class JsonProcessingExceptionMapper : JacksonExceptionMapper<JsonProcessingException>()
