package jetbrains.charisma.customfields.persistence

import jetbrains.charisma.customfields.plugin.categorizedFieldService
import jetbrains.charisma.keyword.predefinedFieldService
import jetbrains.youtrack.api.parser.IField

/**
 * Names a search field: a predefined one by its presentation, or a custom field by its prototype.
 */
interface FieldProvider {
    var predefinedFieldPresentation: String?

    var customFieldPrototype: XdCustomFieldPrototype?

    /**
     * The search field named, or null when it cannot be found.
     */
    fun findField(): IField? =
            predefinedFieldPresentation?.let { predefinedFieldService.findPredefinedField(it) }
                    ?: categorizedFieldService.findCategorizedField(customFieldPrototype)
}
