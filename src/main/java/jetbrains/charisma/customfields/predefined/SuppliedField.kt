package jetbrains.charisma.customfields.predefined

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.customfields.plugin.customFieldTypesManager
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdProject
import java.util.Locale

/**
 * One of the custom fields that every installation starts with (Type, Priority, State, ...): a
 * prototype of the type named [typeName], named by the message [nameKey] in the default locale.
 */
open class SuppliedField(val nameKey: String, val typeName: String, private val emptyTextKey: String? = null) {

    fun getNonLocalizedFieldName(): String = localizer.getDefaultMsg(nameKey)

    val nonLocalizedFieldName: String
        @JvmName("nonLocalizedFieldNameValue") get() = getNonLocalizedFieldName()

    fun getFieldName(locale: Locale): String = localizer.getMsgInLocale(nameKey, locale)

    /**
     * The field's prototype, or null when it was removed or renamed.
     */
    val prototypeNullable: XdCustomFieldPrototype?
        get() = XdCustomFieldPrototype.findPrototype(getNonLocalizedFieldName(), customFieldTypesManager.getType(typeName))

    val prototype: XdCustomFieldPrototype
        get() = prototypeNullable ?: throw IllegalStateException("Field '${getNonLocalizedFieldName()}' does not exist")

    /**
     * The field in the project, or null when the project does not use it.
     */
    fun getProjectField(project: XdProject): XdProjectCustomField? = prototypeNullable?.getProjectCustomField(project)

    /**
     * The text shown when the field is empty.
     */
    fun getEmptyFieldText(): String = emptyTextKey?.let { localizer.localizedMsg(it) } ?: ""
}
