/*
 * Describes a top-level resource, adding to the shared description an update method, a
 * query-assist operation, key names and the link subresources reachable from it.
 */
package jetbrains.jetpass.rest.api.metadata

class RootResourceMetaData(
        entityName: String,
        path: String,
        itemsPropertyName: String,
        apiType: String,
        jsonType: String,
        isSecured: Boolean,
        isDeprecated: Boolean
) : ResourceMetaData(entityName, path, itemsPropertyName, apiType, jsonType, isSecured, isDeprecated) {
    /**
     * Null unless set, like the inherited method slots.
     */
    var updateMethod: DefaultMethodMetaData? = null
    var queryAssistOperation: OperationMetaData? = null
    /**
     * Unlike links, keys is a var, so the whole list can be replaced as well as filled.
     */
    var keys = ArrayList<String>()
    val links = ArrayList<LinkSubresourceMetaData>()
}
