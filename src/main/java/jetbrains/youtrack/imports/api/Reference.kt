/*
 * Describes a link to another document, with the text to replace and an optional link, as a
 * REFERENCE field value.
 */
package jetbrains.youtrack.imports.api

data class Reference(
        val documentType: String,
        val linkedDocumentId: String,
        val refToReplace: String,
        val link: String?
        ) : FieldValue {

    /**
     * This is a body property, so the generated equals and hashCode ignore it.
     */
    override val type: FieldType
        get() = FieldType.REFERENCE

    override fun toString(): String {
        return "Reference(documentType=$documentType,linkedDocumentId=$linkedDocumentId,refToReplace=$refToReplace)"
    }

}
