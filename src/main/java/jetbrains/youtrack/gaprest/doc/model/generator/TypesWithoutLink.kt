/*
 * Holds a fixed set of built-in type labels. contains matches a name exactly, so case and spacing
 * must agree.
 */
package jetbrains.youtrack.gaprest.doc.model.generator

object TypesWithoutLink {
    const val BYTE = "Byte"
    const val INT = "Int"
    const val LONG = "Long"
    const val INTEGER = "Integer"
    const val STRING = "String"
    const val FLOAT = "Float"
    const val DATE = "Date"
    const val DATE_AND_TIME = "Date and Time"

    private val types = setOf(BYTE, INT, LONG, INTEGER, STRING, FLOAT, DATE, DATE_AND_TIME)

    fun contains(typeName: String) = typeName in types
}
