/*
 * Builds JAX-RS request targets for the REST client: paging, sorting, query and field-selection
 * parameters, escaped path ids and an optional auth header. Each helper returns a new target or
 * builder, so calls chain in order: target parameters first, then requestJSON, then authenticate.
 */
package jetbrains.jetpass.client.accounts

import com.intellij.hub.auth.oauth2.consumer.TokenHolder

import javax.ws.rs.client.Invocation
import javax.ws.rs.client.WebTarget
import javax.ws.rs.core.MediaType

import jetbrains.jetpass.client.BaseField
import jetbrains.jetpass.client.BaseFilter
import jetbrains.jetpass.client.FieldPartial

import jetbrains.mps.webr.rpc.rest.json.common.runtime.SortOrder

import org.glassfish.jersey.uri.UriComponent

/**
 * Merged into a partial when a page total is requested.
 */
val totalPartial: FieldPartial<BaseField> = FieldPartial(BaseField("total"))

fun WebTarget.pageParams(filter: BaseFilter<*>?): WebTarget {
    if (filter == null) {
        return this
    } else {
        // Null values add no parameter, so only the filter members that are set appear; orderBy
        // entries join with commas, e.g. field name with DEFAULT order gives "name", while field
        // created with another order gives "created:" plus that order's string form.
        val result = queryParamEscaped(SKIP_KEYWORD, filter.skip)
                .queryParamEscaped(TOP_KEYWORD, filter.top)
                .queryParamEscaped(QUERY_KEYWORD, filter.query)
                .queryParamEscaped(ORDER_BY_KEYWORD, if (!filter.orderBy.isEmpty())
                    filter.orderBy.joinToString(separator = ",",
                            transform = {s -> if (s.sortOrder != SortOrder.DEFAULT)
                                s.field + ":" + s.sortOrder else s.field}) else null)
        // Adds each extra filter parameter in turn, with its values as repeated entries under the
        // same name.
        return filter.queryParameters.asSequence()
                .fold(result) { webTarget, entry -> webTarget.multiQueryParamEscaped(entry.key, entry.value) }
    }
}

fun <F : BaseField> WebTarget.fieldsParam(partial: FieldPartial<F>?, isTotalRequested: Boolean = false): WebTarget {
    val unitedPartial = if (isTotalRequested) {
        // The unchecked cast lets the total field join a partial of any field type; a null partial
        // becomes the total partial alone.
        partial?.union(totalPartial as FieldPartial<F>) ?: totalPartial
    } else partial
    return queryParamEscaped(FIELDS_KEYWORD, unitedPartial)
}

/**
 * The value's toString is escaped; null leaves the target unchanged.
 */
fun WebTarget.queryParamEscaped(name: String, value: Any?): WebTarget = if (value == null) this else queryParam(name, escapeQueryParameter(value))

fun WebTarget.multiQueryParamEscaped(name: String, values: List<Any?>?): WebTarget {
    // Null lists count as empty, and null elements are dropped before escaping.
    val escapedValues = escapeQueryParameters(values ?: emptyList<Any?>())
    return queryParam(name, *escapedValues)
}

/**
 * Encoding as a path segment turns a slash inside the id into %2F, so the id stays one segment.
 */
fun WebTarget.id(id: String) = path(UriComponent.encode(id, UriComponent.Type.PATH_SEGMENT))

/**
 * A null property leaves the path unchanged.
 */
fun WebTarget.byProperty(byProperty: String? = null) = if (byProperty != null) this.path(byProperty) else this

fun WebTarget.requestJSON() = request(MediaType.APPLICATION_JSON_TYPE)

/**
 * The header name and value come from the token holder; without a holder the builder is returned
 * as is.
 */
fun Invocation.Builder.authenticate(tokenHolder: TokenHolder<*>?): Invocation.Builder {
    if (tokenHolder != null) {
        val auth = tokenHolder.header
        return this.header(auth.name, auth.value)
    }
    return this
}

/**
 * Braces are percent-encoded so the target does not read them as URI template placeholders.
 */
private fun escapeQueryParameter(value: Any): String = UriComponent.encodeTemplateNames(value.toString())

private fun escapeQueryParameters(values: List<*>): Array<String> = values.mapNotNull { if (it == null) null else escapeQueryParameter(it) }.toTypedArray()

const val SKIP_KEYWORD = "\$skip"
const val TOP_KEYWORD = "\$top"
const val QUERY_KEYWORD = "query"
const val ORDER_BY_KEYWORD = "orderBy"
const val FIELDS_KEYWORD = "fields"
