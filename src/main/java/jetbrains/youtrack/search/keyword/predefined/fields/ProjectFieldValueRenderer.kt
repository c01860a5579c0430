/*
 * Renders a project field value as its short name after converting it with toXdEntity; an entity
 * other than XdProject throws IllegalArgumentException naming the value's class, and a missing
 * value renders as no project.
 */
package jetbrains.youtrack.search.keyword.predefined.fields

import jetbrains.charisma.customfields.common.AbstractFieldValueRenderer
import jetbrains.youtrack.api.customfields.DetalizationLevel
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.gaprest.db.util.toXdEntity

class ProjectFieldValueRenderer : AbstractFieldValueRenderer() {
    override val nullValue: String
        get() = "no project"

    override fun renderSingleValue(value: Any, detalizationLevel: DetalizationLevel): String {
        val project = value.toXdEntity()
        if (project !is XdProject)
            throw IllegalArgumentException("Value of type " + value::class.java + " is not supported")

        return project.shortName
    }
}
