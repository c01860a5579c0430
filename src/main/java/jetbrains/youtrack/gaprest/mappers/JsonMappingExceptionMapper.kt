/*
 * Converts Jackson mapping failures into JSON responses. Analytics requests get an empty 200. When
 * the cause's class has a mapper in MappersContainer, that mapper answers. Otherwise the error is
 * logged and a 400 invalid_json body is built whose nesting follows the JSON path.
 */
package jetbrains.youtrack.gaprest.mappers

import com.fasterxml.jackson.databind.JsonMappingException

import javax.ws.rs.core.Response
import javax.ws.rs.ext.ExceptionMapper
import javax.ws.rs.ext.Provider

import jetbrains.gap.resource.error.ApiError
import jetbrains.springframework.configuration.runtime.ServiceLocator

import mu.KLogging

@Provider
class JsonMappingExceptionMapper : ExceptionMapper<JsonMappingException>,
    YouTrackGapExceptionMapper {
    companion object : KLogging()

    override fun toResponse(exception: JsonMappingException): Response? {
        if (isAnalytics()) return Response.status(200).build()

        // Delegate to the mapper registered for the underlying cause, if any
        exception.cause?.let {
            // Lookup uses the cause's exact runtime class, so a subclass of a registered type
            // finds no mapper and falls through.
            val mapper = (ServiceLocator.getBean("mappersContainer") as MappersContainer).interceptedMappers[it.javaClass]
            if (mapper is ExceptionMapper<*>) return (mapper as ExceptionMapper<Throwable>).toResponse(it)
        }

        logger.error("Cannot map JSON at " + getRequestInfo(), exception)
        var rootField : ApiError = ApiError(INVALID_JSON)
        var childErrors : MutableList<ApiError>? = null
        /**
         * With an empty path the body is a bare invalid_json error; otherwise the first segment's
         * field name and the exception message head the root.
         */
        if (exception.path.isNotEmpty()) {
            childErrors = mutableListOf()
            rootField  = ApiError(INVALID_JSON,  "", exception.message, exception.path.first().fieldName, null, childErrors)

            // Each further path segment becomes a nested child error of the previous one
            for (it in exception.path.drop(1)) {
                // For path issue, fields, name: root names issue, its child names fields, that
                // child's child names name, and the last list stays empty.
                val nextLevelChildErrors = mutableListOf<ApiError>()
                childErrors!!.add(ApiError("", "", null, it.fieldName, null, nextLevelChildErrors))
                childErrors = nextLevelChildErrors
            }
        }

        return jsonResponse(400)
            .entity(rootField).build()
    }

}
