/*
 * Describes one property of an entity type: its owner, name, type reference, flags, sample and
 * allowed values, and doc builders, with since and buildDoc handed on to GDoc.
 */
package jetbrains.youtrack.gaprest.doc.model

class GEntityProperty(
    val entity: GEntityType,
    val name: String,
    val typeRef: GTypeReference,
    val readOnly: Boolean,
    val primary: Boolean,
    val abstract: Boolean,
    val default: Boolean,
    val sampleValue: Any?,
    val returnTypes: List<String>,
    val allowedValues: List<String>,
    val buildTypeDoc: (GapDocStringBuilder.() -> Any?)?,
    since: ReleasedBuild,
    buildDoc: (GapDocStringBuilder.() -> Any?)?
) : GDoc(since, buildDoc) {

    override fun toString(): String {
        return "${entity.typeName}.$name: $typeRef"
    }
}
