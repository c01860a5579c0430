/*
 * Holds the query parameter descriptions for one standard resource method.
 */
package jetbrains.jetpass.rest.api.metadata

class DefaultMethodMetaData {
    val queryParams = ArrayList<QueryParameterMetaData>()
}
