/*
 * Stores per-project card colors for an agile board as one string property, parsing it into a map
 * on read and rewriting it whole on each change. The getter gives each board project color 0, then
 * overlays the stored pairs. setProjectColor merges one entry into that map and serializes it
 * back.
 */
package jetbrains.youtrack.agile.persistence.color

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.contains
import kotlinx.dnq.xdStringProp

class XdProjectBasedColorCoding(entity: Entity) : XdCardColorCoding (entity) {
    companion object : XdNaturalEntityType<XdProjectBasedColorCoding>("ProjectBasedColorCoding", LegacyStoreContainer)

    // Comma-separated "projectShortName:color" pairs
    var projectsColorConfig by xdStringProp()

    val projectColors: Map<XdProject, Int>
        get() {
            val result = HashMap<XdProject, Int>()
            for (it in agile.projects.asIterable()) {
                result[it] = 0
            }
            projectsColorConfig?.apply {
                if (isNotEmpty()) {
                    // Pairs naming an unknown project, or one no longer on the board, are skipped.
                    // For example, "A:3,B:5" with only A on the board yields {A=3}.
                    for (projectAndColor in split(",")) {
                        val projectShortName = projectAndColor.split(":")[0]
                        val p = XdProject.findByKey(projectShortName)
                        if (p != null && agile.projects.contains(p)) {
                            result[p] = Integer.parseInt(projectAndColor.split(":")[1])
                        }
                    }
                }
            }
            return result
        }

    fun setProjectColor(project: XdProject, color: Int) {
        // Projects not on the board are ignored, so no pair is written for them.
        if (!agile.projects.contains(project)) return
        // Adding the pair replaces only this project's color and keeps the others.
        val newValue = projectColors + (project to color)
        projectsColorConfig = newValue.map { "${it.key.shortName}:${it.value}" }.joinToString(",")
    }
}
