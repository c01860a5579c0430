package jetbrains.jetpass.rest.common

import javax.ws.rs.NotFoundException
import javax.ws.rs.WebApplicationException
import javax.ws.rs.core.MediaType
import javax.ws.rs.core.Response

import jetbrains.jetpass.auth.module.dnq.authentication.AuthenticationException
import jetbrains.jetpass.dao.api.DataAccessException
import jetbrains.jetpass.dao.api.FieldException
import jetbrains.jetpass.dao.api.ItemNotFoundException
import jetbrains.jetpass.dao.api.LicenseViolationException
import jetbrains.jetpass.dao.api.SecurityViolationException
import jetbrains.jetpass.rest.dto.ErrorJSON
import jetbrains.jetpass.rest.dto.NameValueJSON

/**
 * The error body of a failed DAO operation: its code (or, without one, its class), message, field
 * and message parameters.
 */
fun Throwable.toJSON(): ErrorJSON = ErrorJSON().also { json ->
    val dataAccessException = this as? DataAccessException
    json.error = dataAccessException?.code ?: javaClass.simpleName
    json.error_code = restStatus.statusCode
    json.error_description = message
    if (this is FieldException) {
        json.error_field = field
    }
    dataAccessException?.parameters?.takeIf { it.isNotEmpty() }?.let { parameters ->
        json.error_params = parameters.map { (name, value) -> NameValueJSON().apply { this.name = name; this.value = value } }
    }
}

private val Throwable.restStatus: Response.Status
    get() = when (this) {
        is ItemNotFoundException -> Response.Status.NOT_FOUND
        is SecurityViolationException, is LicenseViolationException -> Response.Status.FORBIDDEN
        is AuthenticationException -> Response.Status.UNAUTHORIZED
        else -> Response.Status.BAD_REQUEST
    }

/**
 * The REST answer to a failed DAO operation: its status and its error as a JSON body.
 */
fun DataAccessException.wrapWithRestException(): WebApplicationException =
        WebApplicationException(this, Response.status(restStatus).type(MediaType.APPLICATION_JSON_TYPE).entity(toJSON()).build())

/**
 * The item itself, or 404 when the lookup found none.
 */
fun <T : Any> T?.checkExists(): T = this ?: throw NotFoundException()
