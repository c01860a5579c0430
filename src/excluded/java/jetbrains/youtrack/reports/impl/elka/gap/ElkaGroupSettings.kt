/*
 * Maps a report group's query settings onto stored entities. On update it replaces its queries
 * with stored matches of the incoming ones, re-links missing series by name within the owning
 * report, and deletes queries that dropped out.
 */
package jetbrains.youtrack.reports.impl.elka.gap

import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.applyCollection
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.helpers.directed_many
import jetbrains.youtrack.gaprest.db.util.findOrCreate
import jetbrains.youtrack.reports.impl.elka.XdElkaGroupSettings

abstract class ElkaGroupSettings() : DatabaseEntity() {

    override val xdEntity: XdElkaGroupSettings by entityDelegate()

    abstract var report: ElkaReport?

    var queries: Collection<ElkaQuerySettings> by directed_many(ElkaQuerySettings::class.java)

    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        applyCollection(that, ElkaGroupSettings::queries) { _ ->
            val newSettings = (that as ElkaGroupSettings).queries.map {
                val result = it.findOrCreate()
                // Re-link the series by name to the matching series of this report
                if (result.series == null && it.provides(ElkaQuerySettings::series)) {
                    // Runs only when the stored query has no series yet and the incoming query
                    // sends a series that has a name; report must then be non-null.
                    if (it.series?.let { series -> series.provides(ElkaSeriesSettings::name) } == true) {
                        val name = it.series?.name
                        result.series = report!!.series.firstOrNull { series -> series.name == name }
                    }
                }
                result
            }
            (queries - newSettings).forEach { it.delete() }
            newSettings
        }
    }

    override fun canAccess(): Boolean {
        return true
    }
}
