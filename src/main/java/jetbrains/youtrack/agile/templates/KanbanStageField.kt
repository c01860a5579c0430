/*
 * Describes the Stage field that a board template attaches to a project: a single state field
 * whose new bundle holds one state per KanbanStages value, with the backlog stage as default.
 */
package jetbrains.youtrack.agile.templates

import jetbrains.charisma.customfields.complex.state.singleStateFieldType
import jetbrains.charisma.customfields.persistence.fields.XdState
import jetbrains.charisma.customfields.persistence.fields.XdStatesBundle
import jetbrains.charisma.customfields.plugin.CustomFieldType
import org.springframework.stereotype.Service

@Service
open class KanbanStageField : AgileField<XdStatesBundle> {
    override val fieldName: String
        get() = "Stage"
    override val fieldType: CustomFieldType<*, *>
        get() = singleStateFieldType
    /**
     * createLocalizedElement stores each value under its enum name, so BACKLOG is always among the
     * states that createBundle makes.
     */
    override val defaultValueName: String
        get() = KanbanStages.BACKLOG.name

    /**
     * Every KanbanStages value becomes a state in column order, resolved as the enum says.
     */
    override fun createBundle(name: String): XdStatesBundle = XdStatesBundle.new {
        this.name = name
        KanbanStages.values().forEach {
            (createLocalizedElement(this, it) as XdState).isResolved = it.isResolved
        }
    }
}
