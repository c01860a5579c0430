package jetbrains.youtrack.imports.runtime

import jetbrains.youtrack.imports.api.FieldType

/**
 * A field as the import source declares it, with the document and location it was first seen in.
 */
internal data class FieldDeclaration(
    val docKey: String,
    val location: String,
    val name: String?,
    val type: FieldType?,
    val multi: Boolean
)
