/*
 * Identifies a documented type by an id and a display name.
 */
package jetbrains.youtrack.gaprest.doc.model

interface GType {
    val typeId: String
    val typeName: String
}
