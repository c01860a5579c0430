/*
 * Handles Jackson processing errors with the default ErrorExceptionMapper response, but gives
 * analytics requests an empty 200 instead.
 */
package jetbrains.youtrack.gaprest.mappers

import com.fasterxml.jackson.core.JsonProcessingException

import javax.ws.rs.core.Response
import javax.ws.rs.ext.Provider

@Provider
class JsonProcessingExceptionMapper : ErrorExceptionMapper<JsonProcessingException>(){
    override fun toResponse(exception: JsonProcessingException): Response? {
        if (isAnalytics()) return Response.status(200).build()
        return super.toResponse(exception)
    }
}
