/*
 * A Spring service that describes the scrum issue type field: a single-value enum field named
 * after the predefined issue type field, with TASK as its default.
 */
package jetbrains.youtrack.agile.templates

import jetbrains.charisma.customfields.complex.enumeration.singleEnumFieldType
import jetbrains.charisma.customfields.persistence.fields.XdEnumFieldsBundle
import jetbrains.charisma.customfields.plugin.CustomFieldType
import jetbrains.charisma.customfields.predefined.issueType
import org.springframework.stereotype.Service

@Service
public open class ScrumTypeField : AgileField<XdEnumFieldsBundle> {
    override val fieldName: String
        get() = issueType.nonLocalizedFieldName
    override val fieldType: CustomFieldType<*, *>
        get() = singleEnumFieldType
    override val defaultValueName: String
        get() = ScrumTypes.TASK.name

    /**
     * Creates an enum bundle with the given name and adds one localized element for each
     * ScrumTypes constant, in declaration order.
     */
    override fun createBundle(name: String): XdEnumFieldsBundle = XdEnumFieldsBundle.new {
        this.name = name
        ScrumTypes.values().forEach {
            createLocalizedElement(this, it)
        }
    }
}
