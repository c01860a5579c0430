package jetbrains.youtrack.agile.settings

import jetbrains.charisma.persistence.customfields.FieldStyle
import jetbrains.charisma.persistent.Project
import jetbrains.gap.resource.Entity
import jetbrains.youtrack.gaprest.db.util.find

/**
 * The color of the cards of one project on a board that colors cards by project.
 */
open class ProjectColor(var project: Project? = null, var color: FieldStyle? = null) : Entity() {
    override val id: String get() = project!!.id

    override fun canAccess(): Boolean = true

    /**
     * The same color for the stored project that the given one names.
     */
    fun find(): ProjectColor = ProjectColor(project?.find(), color)
}
