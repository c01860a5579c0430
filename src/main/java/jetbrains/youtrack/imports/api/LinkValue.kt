/*
 * A LINK field value pointing at a target document under a link name, optionally with its
 * LinkType.
 */
package jetbrains.youtrack.imports.api

class LinkValue(
    val linkName: String,
    val target: DocumentInfo,
    val linkType: LinkType? = null
) : FieldValue {
    override val type: FieldType = FieldType.LINK

    override fun toString(): String {
        return "LinkValue(linkName='$linkName', target='$target', type=$type)"
    }
}
