/*
 * Models an entity type with an optional parent and mutable property and subresource lists that
 * the tree functions fill.
 */
package jetbrains.youtrack.gaprest.doc.model

class GEntityType(
    override val typeId: String,
    override val typeName: String,
    var parentTypeRef: GTypeReference?,
    since: ReleasedBuild,
    buildDoc: (GapDocStringBuilder.() -> Any?)?
) : GDoc(since, buildDoc), GType {
    val properties = mutableListOf<GEntityProperty>()
    val subresources = mutableListOf<GSubResource>()
    var primaryFieldsQuery: GFieldsNode? = null
    var defaultFieldsQuery: GFieldsNode? = null
    /**
     * Maps property names to typeIds, pooled from this type and all its subtypes by
     * calculateParentFieldProperties.
     */
    val primaryFieldProperties = hashMapOf<String, MutableSet<String>>()
    val defaultFieldProperties = hashMapOf<String, MutableSet<String>>()

    override fun toString(): String {
        return typeName
    }
}
