/*
 * Pairs a cardinality with a type assigned later, printing "?" until set.
 */
package jetbrains.youtrack.gaprest.doc.model

class GTypeReference(val cardinality: GCardinality = GCardinality.C_1) {
    var type: GType? = null

    override fun toString(): String {
        return "${type?.typeName ?: "?"}$cardinality"
    }
}
