/*
 * Wraps JAX-RS WebTarget calls as helpers to create, page, look up, update and delete resources
 * and to run query assist. Each helper builds the target, asks for JSON, attaches the optional
 * token holder and then runs the HTTP verb. The lookups are inline with reified types, so the body
 * can be read into J at runtime. They return null on 404 and rethrow every other failure.
 */
package jetbrains.jetpass.client.accounts

import com.intellij.hub.auth.oauth2.consumer.TokenHolder

import javax.ws.rs.WebApplicationException
import javax.ws.rs.client.Entity
import javax.ws.rs.client.WebTarget
import javax.ws.rs.core.Response

import jetbrains.jetpass.client.BaseFilter
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.rest.dto.QueryAssistJSON

/**
 * The resource is posted as JSON, and the server's reply is read back as the same type J.
 */
inline fun <reified J> WebTarget.createResource(resourceJSON: J, partial: FieldPartial<*>?, tokenHolder: TokenHolder<*>?): J {
    return fieldsParam(partial)
        .requestJSON()
        .authenticate(tokenHolder)
        .post(Entity.json(resourceJSON), J::class.java)
}

/**
 * With a null filter, pageParams gets null and no total is requested; otherwise
 * filter.isTotalRequested decides.
 */
inline fun <reified Page> WebTarget.getResourcePage(filter: BaseFilter<*>?, partial: FieldPartial<*>?, tokenHolder: TokenHolder<*>?): Page {
    return this
        .pageParams(filter)
        .fieldsParam(partial, filter?.isTotalRequested ?: false)
        .requestJSON()
        .authenticate(tokenHolder)
        .get(Page::class.java)
}

inline fun <reified J> WebTarget.getResourceById(id: String, partial: FieldPartial<*>?, tokenHolder: TokenHolder<*>?): J? {
    try {
        return byProperty(null)
            .id(id)
            .fieldsParam(partial)
            .requestJSON()
            .authenticate(tokenHolder)
            .get(J::class.java)

    } catch (ex: WebApplicationException) {
        // A typed get throws WebApplicationException for a non-success status, and only 404 is
        // taken to mean the resource is absent.
        if (ex.response.status == Response.Status.NOT_FOUND.statusCode) {
            return null
        }
        throw ex
    }
}

inline fun <reified J> WebTarget.getResourceByName(name: String, partial: FieldPartial<*>?, tokenHolder: TokenHolder<*>?): J? {
    try {
        // This is the same lookup as by id, but through the "byname" property, so the key is the
        // name.
        return byProperty("byname")
            .id(name)
            .fieldsParam(partial)
            .requestJSON()
            .authenticate(tokenHolder)
            .get(J::class.java)
    } catch (ex: WebApplicationException) {
        if (ex.response.status == Response.Status.NOT_FOUND.statusCode) {
            return null
        }
        throw ex
    }

}

/**
 * The parameter byProperty shadows the extension of the same name, so this.byProperty(byProperty)
 * passes the string to the extension, and null gives the same path as getResourceById.
 */
inline fun <reified J> WebTarget.getResource(byProperty: String?, key: String, partial: FieldPartial<*>?, tokenHolder: TokenHolder<*>?): J? {
    try {
        return this.byProperty(byProperty)
            .id(key)
            .fieldsParam(partial)
            .requestJSON()
            .authenticate(tokenHolder)
            .get(J::class.java)
    } catch (ex: WebApplicationException) {
        if (ex.response.status == Response.Status.NOT_FOUND.statusCode) {
            return null
        }
        throw ex
    }

}


/**
 * The reply is read as a String and discarded, so no reified type is needed and the function is
 * not inline.
 */
fun <J> WebTarget.updateResource(id: String, patchJSON: J, tokenHolder: TokenHolder<*>?) {
    this.id(id)
        .requestJSON()
        .authenticate(tokenHolder)
        .post(Entity.json(patchJSON), String::class.java)
}

fun WebTarget.deleteResource(id: String, successorId: String?, tokenHolder: TokenHolder<*>?) {
    this.id(id).queryParamEscaped("successor", successorId)
        .requestJSON()
        .authenticate(tokenHolder)
        .delete(String::class.java)
}

/**
 * The caret is an Int position within the query, and both are sent as escaped query parameters.
 */
fun WebTarget.queryAssist(query: String?, caret: Int?, partial: FieldPartial<Partial.QueryAssist>?, tokenHolder: TokenHolder<*>?): QueryAssistJSON {
    return this.path("queryAssist")
        .fieldsParam(partial)
        .queryParamEscaped("query", query)
        .queryParamEscaped("caret", caret)
        .requestJSON()
        .authenticate(tokenHolder)
        .get(QueryAssistJSON::class.java)
}
