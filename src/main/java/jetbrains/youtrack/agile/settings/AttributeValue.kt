package jetbrains.youtrack.agile.settings

import jetbrains.charisma.customfields.persistence.fields.XdLocalizableField
import jetbrains.charisma.keyword.FilterField
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser

/**
 * A value of a board attribute (a column or swimlane value): its name in queries, and how it is
 * shown to the user.
 */
interface AttributeValue {
    val name: String?
    val agileEntity: XdAgile
    val field: IField

    /**
     * The localized name of a bundle element, the full name of a user, the name of a project, or
     * the name itself when the board has no such value.
     */
    val presentation: String?
        get() = presentationOf(agileEntity, this.field)

    /**
     * The presentation for the field as the swimlane settings name it, which may be a predefined
     * field rather than its custom field.
     */
    fun predefinedFieldAwarePresentation(agile: XdAgile, filterField: FilterField): String? =
            presentationOf(agile, filterField.baseField)

    private fun presentationOf(agile: XdAgile, field: IField): String? {
        val name = name ?: return null
        return when (val value = getFieldValueByName(agile, field, name)) {
            is XdLocalizableField -> value.localizedName.takeUnless { it.isNullOrEmpty() } ?: value.name
            is XdUser -> value.fullName
            is XdProject -> value.name
            else -> name
        }
    }
}
