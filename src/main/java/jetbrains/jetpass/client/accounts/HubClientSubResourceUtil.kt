/*
 * Extension helpers for CRUD calls on a sub-resource collection, each a single chained request
 * built from the query and auth helpers in the same package. A call adds the fields selection and
 * paging parameters, asks for JSON, attaches the token header if there is one, and then sends the
 * request, decoding the reply into the reified type.
 */
package jetbrains.jetpass.client.accounts

import com.intellij.hub.auth.oauth2.consumer.TokenHolder

import javax.ws.rs.client.Entity
import javax.ws.rs.client.WebTarget

import jetbrains.jetpass.client.BaseFilter
import jetbrains.jetpass.client.FieldPartial

/*
 * This file contains utility methods for use in sub-resource client.
 */

inline fun <reified J> WebTarget.addSubresource(subresourceJSON: J, partial: FieldPartial<*>?, tokenHolder: TokenHolder<*>?): J
        = fieldsParam(partial).requestJSON().authenticate(tokenHolder).post(Entity.json(subresourceJSON), J::class.java)

/**
 * The total field is added to the fields selection only when the filter asks for a total, so a
 * null filter pages with default parameters and no total.
 */
inline fun <reified Page> WebTarget.getSubresourcePage(filter: BaseFilter<*>?=null, partial: FieldPartial<*>?, tokenHolder: TokenHolder<*>?): Page
        = pageParams(filter).fieldsParam(partial, filter?.isTotalRequested ?: false).requestJSON().authenticate(tokenHolder).get(Page::class.java)

/**
 * The id is encoded as one path segment under this target before the fields selection is added.
 */
inline fun <reified J> WebTarget.getSubresource(subresourceId: String, partial: FieldPartial<*>?, tokenHolder: TokenHolder<*>?): J
        = id(subresourceId).fieldsParam(partial).requestJSON().authenticate(tokenHolder).get(J::class.java)

fun WebTarget.removeSubresource(subresourceId: String, tokenHolder: TokenHolder<*>?) {
    // Reading the reply as String makes JAX-RS throw WebApplicationException on a non-success
    // status; the body itself is discarded.
    id(subresourceId).requestJSON().authenticate(tokenHolder).delete(String::class.java)
}
