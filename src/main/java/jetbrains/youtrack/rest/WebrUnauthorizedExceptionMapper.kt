package jetbrains.youtrack.rest

import javax.ws.rs.core.Response
import javax.ws.rs.ext.ExceptionMapper
import javax.ws.rs.ext.Provider

import jetbrains.gap.resource.error.ApiError
import jetbrains.mps.webr.rpc.rest.provider.exception.UnauthorizedException
import jetbrains.youtrack.gaprest.mappers.YouTrackGapExceptionMapper

import org.springframework.stereotype.Service

/**
 * Converts any UnauthorizedException into special status code, 401 unauthorized,
 * that indicates to client it has failed and credentials should be provided
 */
@Service
@Provider
open class WebrUnauthorizedExceptionMapper : ExceptionMapper<UnauthorizedException>, YouTrackGapExceptionMapper {
    override fun toResponse(exception: UnauthorizedException?): Response {
        return jsonResponse(401)
            .entity(ApiError("Unauthorized"))
            .build()
    }
}
