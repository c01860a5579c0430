package jetbrains.charisma.customfields.rest

/**
 * A place where a custom field is used (a board, an integration, ...), listed before the field is
 * changed or removed.
 */
open class CustomFieldUsage(val customField: CustomField? = null) {
    open fun canAccess(): Boolean = customField?.canAccess() ?: true
}

/**
 * A usage that refers to one project field of the custom field and can be removed.
 */
abstract class CustomFieldUsageWithProjectField(customField: CustomField? = null) : CustomFieldUsage(customField) {
    open fun canUpdate(): Boolean = true

    /**
     * Fails when the usage may not be removed.
     */
    open fun assertCanRemove() {}

    abstract fun getProjectField(): ProjectCustomField?

    abstract fun remove()
}

/**
 * Finds the usages of a custom field of one kind.
 */
interface CustomFieldUsagesAnalyzer {
    fun getUsages(field: CustomField): Collection<CustomFieldUsage>
}
