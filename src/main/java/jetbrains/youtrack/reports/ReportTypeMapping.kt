/*
 * Maps entity types to Report wrapper classes, gathered from every injected
 * ReportMappingContainer. wrap picks the class for a raw Entity's type and falls back to the
 * generic Report.
 */
package jetbrains.youtrack.reports

import java.util.HashMap

import javax.inject.Inject

import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.mapping.TypeMapping
import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.impl.gap.Report

import kotlinx.dnq.XdEntityType
import kotlinx.dnq.XdModel

import org.springframework.stereotype.Component
import jetbrains.exodus.entitystore.Entity

@Component
class ReportTypeMapping: TypeMapping {

    private val mappings = HashMap<XdEntityType<*>, Class<out Report<*>>>()
    /**
     * Computed lazily on the first getAllTypes call, so mappings added after that are not
     * reflected; setMappingContainers must run first.
     */
    private val types: Set<Class<out DatabaseEntity>> by lazy { mappings.values.toSet() }
    override fun getAllTypes() = types
    override val baseEntityType get() = XdReport
    override val baseType get() = Report::class.java

    @Inject
    fun setMappingContainers(containers: Collection<ReportMappingContainer>) {
        // If two containers map the same entity type, the later one in the collection overwrites
        // the earlier.
        mappings.putAll(containers.flatMap { it.awares })
    }

    override fun wrap(it: Entity): Report<*> {
        // A type unknown to XdModel falls back to XdReport, and an entity type with no mapping
        // falls back to Report::class.java.
        return XodusDatabase.wrap(
            mappings.getOrDefault(XdModel.get(it.type)?.entityType ?: XdReport, Report::class.java),
            it
        )
    }
}
