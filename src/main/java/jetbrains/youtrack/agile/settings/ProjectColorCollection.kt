package jetbrains.youtrack.agile.settings

import jetbrains.charisma.persistence.customfields.FieldStyle
import jetbrains.charisma.persistent.Project
import jetbrains.youtrack.gaprest.db.XodusDatabase
import kotlinx.dnq.toXd

/**
 * A live view over the project colors stored on the coding: reads build them from the stored
 * config, adding sets the color of a project.
 */
open class ProjectColorCollection(val parent: ProjectBasedColorCoding) : AbstractMutableCollection<ProjectColor>() {
    private val values: List<ProjectColor>
        get() = parent.xdEntity.projectColors.map { (project, color) ->
            ProjectColor(XodusDatabase.wrap(Project::class.java, project.entity), FieldStyle(color))
        }

    override val size: Int get() = values.size

    override fun iterator(): MutableIterator<ProjectColor> {
        val source = values.iterator()
        return object : MutableIterator<ProjectColor> {
            override fun hasNext(): Boolean = source.hasNext()
            override fun next(): ProjectColor = source.next()
            override fun remove() = throw UnsupportedOperationException()
        }
    }

    override fun add(element: ProjectColor): Boolean {
        // The id of a palette color is its index
        parent.xdEntity.setProjectColor(element.project!!.entity.toXd(), element.color!!.id.toInt())
        return true
    }
}
