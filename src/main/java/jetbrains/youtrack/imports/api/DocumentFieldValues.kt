package jetbrains.youtrack.imports.api

/**
 * The values of one field of an imported document: either typed values or, when the client
 * gives no type, their string presentations.
 */
sealed class DocumentFieldValues

class DocumentFieldValue(val values: List<FieldValue>) : DocumentFieldValues() {
    override fun toString(): String = "DocumentFieldValue(values=$values)"

    override fun equals(other: Any?): Boolean = other is DocumentFieldValue && values == other.values

    override fun hashCode(): Int = values.hashCode()
}

class DocumentFieldValuesStringPresentation(val values: List<String>) : DocumentFieldValues() {
    override fun toString(): String = "DocumentFieldValuesStringPresentation(values=$values)"

    override fun equals(other: Any?): Boolean = other is DocumentFieldValuesStringPresentation && values == other.values

    override fun hashCode(): Int = values.hashCode()
}
