/*
 * Describes the Kanban State field a board template attaches to a project: a single enum field
 * whose new bundle holds one coloured element per KanbanStates value, with READY_TO_PULL as
 * default.
 */
package jetbrains.youtrack.agile.templates

import jetbrains.charisma.customfields.complex.enumeration.singleEnumFieldType
import jetbrains.charisma.customfields.persistence.fields.XdEnumFieldsBundle
import jetbrains.charisma.customfields.plugin.CustomFieldType
import org.springframework.stereotype.Service

@Service
open class KanbanStateField : AgileField<XdEnumFieldsBundle> {
    override val fieldName: String
        get() = "Kanban State"
    override val fieldType: CustomFieldType<*, *>
        get() = singleEnumFieldType
    override val defaultValueName: String
        get() = KanbanStates.READY_TO_PULL.name

    /**
     * Every KanbanStates value becomes an element in the color the enum gives.
     */
    override fun createBundle(name: String): XdEnumFieldsBundle = XdEnumFieldsBundle.new {
        this.name = name
        KanbanStates.values().forEach {
            // colorIndex is set on the XdField that createLocalizedElement returns, so no cast to
            // a narrower type is needed here.
            createLocalizedElement(this, it).colorIndex = it.colorIndex
        }
    }
}
