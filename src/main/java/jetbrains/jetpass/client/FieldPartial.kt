/*
 * Wraps a non-empty set of fields that are requested together. It merges two such sets by field
 * name and renders them as a comma-separated list of each field's path.
 */
package jetbrains.jetpass.client

open class FieldPartial<F : BaseField> {
    val fields: Set<F>

    constructor(vararg fields: F) {
        this.fields = fields.toSet()
        // The check runs after the set conversion, so an empty vararg throws
        // IllegalArgumentException.
        require(this.fields.isNotEmpty()) { "Fields can't be empty" }
    }
    constructor(fields: Set<F>) {
        this.fields = fields
        require(this.fields.isNotEmpty()) { "Fields can't be empty" }
    }
    constructor(fields: Iterable<F>) {
        this.fields = fields.toSet()
        require(this.fields.isNotEmpty()) { "Fields can't be empty" }
    }

    val fieldNameSet: Set<String> get() = fields.map { it.name }.toSet()

    open fun union(that: FieldPartial<F>): FieldPartial<F> = FieldPartial(unionFields(that))

    /**
     * Fields sharing a name are merged into one instead of both being kept.
     */
    protected fun unionFields(that: FieldPartial<F>): Set<F> = fields.union(that.fields)

    override fun toString(): String {
        val builder = StringBuilder()
        fields.forEachIndexed { index, field ->
            if (index > 0) {
                builder.append(',')
            }
            field.append(builder)
        }
        return builder.toString()
    }
}
