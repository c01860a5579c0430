/*
 * Describes a linked subresource; it adds nothing of its own and passes every constructor argument
 * straight to ResourceMetaData.
 */
package jetbrains.jetpass.rest.api.metadata

class LinkSubresourceMetaData(
        entityName: String,
        path: String,
        itemsPropertyName: String,
        apiType: String,
        jsonType: String,
        isSecured: Boolean,
        isDeprecated: Boolean
) : ResourceMetaData(entityName, path, itemsPropertyName, apiType, jsonType, isSecured, isDeprecated)
