/*
 * Represents a named field with optional nested sub-fields and renders it as a compact text path,
 * recursing through the sub-fields: one child is joined with a slash, several are wrapped in
 * parentheses and separated by commas.
 */
package jetbrains.jetpass.client

open class BaseField {
    val name: String
    val subFields: Set<BaseField>

    constructor(name: String) {
        this.name = name
        this.subFields = emptySet()
    }
    constructor(name: String, subFields: Array<BaseField>) {
        this.name = name
        // toSet keeps the array's order, which later sets the rendered order.
        this.subFields = subFields.toSet()
    }
    constructor(name: String, subFields: Set<BaseField>) {
        this.name = name
        this.subFields = subFields
    }

    fun append(builder: StringBuilder) {
        builder.append(name)
        val n = subFields.count()
        if (n > 0) {
            // For example, a with child b gives "a/b", while a with children b and c gives
            // "a(b,c)".
            if (n == 1) {
                builder.append('/')
                subFields.first().append(builder)
            } else {
                builder.append('(')
                subFields.forEachIndexed { index, subField ->
                    if (index > 0) {
                        builder.append(',')
                    }
                    subField.append(builder)
                }
                builder.append(')')
            }
        }
    }

    override fun toString(): String {
        val builder = StringBuilder()
        append(builder)
        return builder.toString()
    }
}
