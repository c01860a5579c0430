/*
 * A field-name context that can also record field values. DUMMY accepts every name, suggests
 * nothing, gives NameContext.DUMMY for any field's values and ignores added fields.
 */
package jetbrains.gap.filter.query.context

public interface TupleContext : FieldNameContext {
    public fun addField(fieldName: String, fieldValue: String)

    public companion object {
        public val DUMMY: TupleContext = object : TupleContext {
            override fun isValid(name: String): Boolean = true
            override fun getNameOptions(prefix: String): Iterable<NameOption> = emptyList()
            override fun getFieldValueContext(fieldName: String): NameContext = NameContext.DUMMY
            override fun addField(fieldName: String, fieldValue: String) {}
        }
    }
}
