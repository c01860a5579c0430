/*
 * Pairs a persistent type name with its API class and looks up field descriptors by persistent
 * field name.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

open class TypeDescriptor(val persistentType: String, val apiType: Class<*>, fields:List<FieldDescriptor>) {
    /**
     * If two descriptors share a persistent field name, the later one wins.
     */
    private val field2descriptor = fields.associateBy { it.persistentField }

    open fun getFieldDescriptor(persistentFieldName: String)  : FieldDescriptor? = field2descriptor[persistentFieldName]
}
