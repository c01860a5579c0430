/*
 * REST resources share these JAX-RS response builders and validation helpers. created answers 201
 * with a Location, updated chooses between 204 and a 301 redirect, and deleted removes an entity
 * before answering. assertExist and ensure turn failed checks into thrown exceptions, with ensure
 * producing a 400 response.
 */
package jetbrains.youtrack.rest

import javax.ws.rs.WebApplicationException
import javax.ws.rs.core.MediaType
import javax.ws.rs.core.Response

import jetbrains.mps.webr.rpc.rest.provider.exception.RESTAlreadyExistsException
import jetbrains.mps.webr.rpc.rest.provider.exception.RESTNotFoundException
import jetbrains.youtrack.core.security.Permission

import kotlin.text.Regex

import kotlinx.dnq.XdEntity

import webr.framework.url.UrlUtil.Url

fun created(url: Url): Response = Response.created(url.toURI()).build()

fun updated(url: Url, oldName: String, newName: String?): Response {
    // A blank or unchanged new name keeps the URL. For example, old "A" and new "A" gives 204,
    // while new "B" gives 301 pointing at url.
    return if (newName.isNullOrEmpty() || newName == oldName) {
        Response.noContent().build()
    } else {
        Response.status(Response.Status.MOVED_PERMANENTLY).location(url.toURI()).build()
    }
}

fun deleted(entity: XdEntity?, blocked: Boolean = false): Response {
    when (entity) {
        // A null entity still gets 204, so deleting something absent is not an error here.
        null -> return Response.noContent().build()
        else -> entity.delete()
    }
    if (blocked) {
        waitForPermissionCacheRecalculation()
    }
    return Response.ok().type(MediaType.TEXT_PLAIN_TYPE.toString() + ";charset=UTF-8").build()
}

fun assertExist(entityType: String, entity: Any?, name: String, shouldExist: Boolean) {
    val exists = entity != null
    when {
        shouldExist && !exists -> throw RESTNotFoundException(entityType, name)
        !shouldExist && exists -> throw RESTAlreadyExistsException(entityType, name)
    }
}

fun ensure(condition: Boolean, message: String) {
    if (!condition) {
        // The message travels in the ETag header through tag, not in the response body.
        val response = Response.status(Response.Status.BAD_REQUEST).tag(message).build()
        throw WebApplicationException(response)
    }
}

infix fun String.isRequired(value: Any?) = ensure(value != null, "$this is required")

infix fun String.isRequired(value: String?) = ensure(value.isNullOrEmpty().not(), "$this is required")

/**
 * JvmName avoids a JVM signature clash with the infix extension, which compiles to the same
 * parameter types.
 */
@JvmName("isRequiredAny")
fun isRequired(name: String, value: Any?) = name isRequired value

@JvmName("isRequiredString")
fun isRequired(name: String, value: String?) = name isRequired value

fun createSecurityErrorMessage(p: Permission): String = "You do not have permissions to " + p.visibleName

fun waitForPermissionCacheRecalculation() = OldImportUtil.waitForPermissionCacheRecalculation()

fun removeInvalidXmlChars(source: String): String =
    Regex("").replace(source, "")
