package jetbrains.charisma.customfields.persistence.fields

/**
 * Told when a value is removed from its bundle.
 */
interface RemoveFieldHandler {
    fun handleFieldRemove(field: XdField, bundle: XdFieldBundle<*>)
}

/**
 * Told when one bundle value is merged into another.
 */
interface MergeFieldHandler {
    fun handleFieldMerge(from: XdField, to: XdField)
}
