/*
 * Assigns colors per project of an agile board and exposes them over REST. The project colors are
 * a one-way delegated collection, built by ProjectColorCollection around this resource. When a new
 * coding is updated without project colors supplied, updateFrom first seeds default colors from
 * the board's projects, then applies the incoming collection.
 */
package jetbrains.youtrack.agile.settings

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistence.customfields.FieldStyle
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.applyCollection
import jetbrains.gap.resource.metadata.LinkMetaData
import jetbrains.gap.resource.metadata.OneWayDelegateImpl
import jetbrains.gap.resource.metadata.delegate
import jetbrains.youtrack.agile.persistence.color.XdProjectBasedColorCoding
import jetbrains.youtrack.api.rest.RestPublic

@RestPublic
open class ProjectBasedColorCoding : ColorCoding() {

    companion object {
        /**
         * The position of each value decides which board project, in board order, receives it.
         */
        val DEFAULT_PROJECT_COLORS = arrayOf(10,
                20,
                4,
                11,
                28,
                13,
                12,
                2,
                27,
                9
        )
    }

    override val xdEntity: XdProjectBasedColorCoding by entityDelegate()

    open var projectColors: MutableCollection<ProjectColor> by delegate {
        OneWayDelegateImpl({ source: ProjectBasedColorCoding, _: String, _: Class<out ProjectColor> ->
            ProjectColorCollection(source)
        }, ProjectColor::class.java, LinkMetaData(factory = ProjectColorsResourceFactory()))
    }

    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        // An existing coding is never reseeded, and a request that carries projectColors skips the
        // defaults.
        if (this.entity.isNew && !that.provides(ProjectBasedColorCoding::projectColors)) {
            applyDefaultProjectColors()
        }
        this.applyCollection(that, ProjectBasedColorCoding::projectColors) {
            // Each incoming color is mapped through find() before the collection is applied.
            it.projectColors.map { color -> color.find() }
        }
    }

    // Pairs the board's projects with the default colors in order; extra projects get no color
    fun applyDefaultProjectColors() {
        // agile!! throws when no board is attached.
        for ((style, project) in DEFAULT_PROJECT_COLORS.zip(agile!!.projects)) {
            this.projectColors.add(ProjectColor(project, FieldStyle(style)))
        }
    }
}
