/*
 * Claims EOFException so it does not reach the Throwable mapper, and returns null instead of
 * building a response, without logging.
 */
package jetbrains.youtrack.gaprest.mappers

import java.io.EOFException

import javax.ws.rs.core.Response
import javax.ws.rs.ext.ExceptionMapper
import javax.ws.rs.ext.Provider

import mu.KLogging

@Provider
class EOFExceptionExceptionMapper : ExceptionMapper<EOFException>, YouTrackGapExceptionMapper {
    companion object : KLogging()

    override fun toResponse(exception: EOFException?): Response? {
        return null
    }
}
