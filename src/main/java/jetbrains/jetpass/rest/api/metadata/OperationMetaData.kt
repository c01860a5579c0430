/*
 * Describes one custom operation by name, path, HTTP method and collection flag, together with its
 * query parameters and body types.
 */
package jetbrains.jetpass.rest.api.metadata

class OperationMetaData(
        var name: String,
        var path: String,
        var method: String,
        var isCollectionOperation: Boolean
) {
    val queryParams = ArrayList<QueryParameterMetaData>()
    /**
     * Both body types start null and stay so until assigned.
     */
    var requestBodyType: TypeMetaData? = null
    var responseBodyType: TypeMetaData? = null
}
