package jetbrains.youtrack.agile.templates

import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.charisma.customfields.persistence.fields.XdFieldBundle
import jetbrains.charisma.customfields.persistence.fields.XdLocalizableField
import jetbrains.charisma.customfields.plugin.CustomFieldType
import jetbrains.youtrack.api.l10n.IdBasedTranslatableEnum

/**
 * A field that a board template attaches to a project, with a new bundle of its own values.
 */
interface AgileField<B : XdFieldBundle<*>> {
    val fieldName: String
    val fieldType: CustomFieldType<*, *>
    /**
     * Name of the bundle value a new issue gets.
     */
    val defaultValueName: String

    fun createBundle(name: String): B

    /**
     * Adds the value to the bundle under its default name, shown under its name in the server
     * locale.
     */
    fun createLocalizedElement(bundle: XdFieldBundle<*>, value: IdBasedTranslatableEnum): XdField =
            bundle.createElement(value.name).also { (it as? XdLocalizableField)?.localizedName = value.presentation() }
}
