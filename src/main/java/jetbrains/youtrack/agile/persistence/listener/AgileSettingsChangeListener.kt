/*
 * Reacts to persistence events on XdAgile boards by keeping the board's dependent data consistent
 * and refreshing the shared agileCache. On a synchronous update, the dependent data is only
 * reconciled when changes are reported for AgileSettingsChangeListenerUpdatedSyncClosure. That
 * reconciliation regenerates the backlog query, syncs project swimlane values, deletes column
 * values the state field no longer allows, archives obsolete sprints and drops issues of unlinked
 * projects from sprints. Cache refresh and owner-change logging run after that on every
 * synchronous update. Removing a board that is not private is written to the security log.
 */
package jetbrains.youtrack.agile.persistence.listener

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.fields.XdFieldBundle
import jetbrains.charisma.customfields.persistence.getProjectCustomField
import jetbrains.charisma.keyword.predefinedFieldProject
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.getPossibleValues
import jetbrains.youtrack.agile.persistence.removeIssueWithoutSwimlanes
import jetbrains.youtrack.agile.persistence.swimlane.XdAttributeBasedSwimlaneSettings
import jetbrains.youtrack.agile.persistence.swimlane.XdAttributeValue
import jetbrains.youtrack.agile.persistence.swimlane.generateBacklogQuery
import jetbrains.youtrack.agile.persistence.swimlane.hasDefaultBacklogQuery
import jetbrains.youtrack.agile.settings.agileCache
import jetbrains.youtrack.core.KSecurityLogging
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.gaprest.db.util.asIterable
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.flatMapDistinct
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.query.query
import kotlinx.dnq.query.toList
import kotlinx.dnq.util.getAddedLinks
import kotlinx.dnq.util.getRemovedLinks
import kotlinx.dnq.util.hasChanges
import kotlin.reflect.KProperty1
import org.springframework.stereotype.Service

@Service
class AgileSettingsChangeListener : AgileEntityListener<XdAgile> {
    override val entityType: XdEntityType<XdAgile>
        get() = XdAgile

    /**
     * Any new board rebuilds the whole cache rather than adding itself incrementally.
     */
    override fun addedAsync(added: XdAgile) = agileCache.init()
    override fun updatedSync(old: XdAgile, current: XdAgile) {
        if (old.hasChanges(AgileSettingsChangeListenerUpdatedSyncClosure)) {
            updateBacklog(old, current)
            updateSwimlaneSettings(old, current)
            updateColumnSettings(current)
            updateSprints(old, current)
            updateIssues(old, current)
        }
        // These two run outside the guard above, so cache and owner changes are handled even when
        // no reconciliation happened; updatedAsync calls handleCache again with the same old
        // snapshot.
        handleCache(old)
        handleOwnerChange(old, current)
    }

    override fun updatedAsync(old: XdAgile, current: XdAgile) = handleCache(old)

    override fun removedSync(removed: XdAgile) {
        // Private boards are removed without a security log entry.
        if (!removed.isPrivate()) {
            securityLogger.info("Board ${removed.name} was removed")
        }
    }

    private fun updateSprints(old: XdAgile, current: XdAgile) {
        val sprintSyncField = current.sprintSyncField ?: return
        // Sprint archiving needs both a sync field and sprints enabled; otherwise nothing changes.
        if (current.disableSprints) return
        val sprintsByRemovedProjects = getFieldValuesForProjects(sprintSyncField, old.getRemovedLinks(AgileSettingsChangeListenerUpdateSprintsRemovedSprintsClosure))
        val sprintsByCurrentProjects = getFieldValuesForProjects(sprintSyncField, current.projects)
        // Set difference keeps sprints still backed by a remaining project, e.g. removed projects
        // give {S1, S2} and current ones give {S2, S3}, so only S1 is archived; names without a
        // matching sprint are skipped.
        val obsoleteSprints = sprintsByRemovedProjects - sprintsByCurrentProjects
        obsoleteSprints.forEach { current.findSprint(it)?.archived = true }
    }

    private fun getFieldValuesForProjects(field: XdCustomFieldPrototype, projects: XdQuery<XdProject>): Iterable<String> {
        // The hash set collapses names shared by several bundles; projects without the field, or
        // whose bundle is not an XdFieldBundle, contribute nothing.
        val result = hashSetOf<String>()

        projects.asIterable().forEach {
            val bundle = it.getProjectCustomField(field)?.bundle as? XdFieldBundle
            if (bundle != null) {
                result.addAll(bundle.children.asIterable().map { it.name })
            }
        }
        return result
    }

    private fun updateIssues(old: XdAgile, current: XdAgile) {
        old.getRemovedLinks(AgileSettingsChangeListenerUpdateIssuesClosure).asIterable().forEach { project ->
            if (!project.isRemoved) {
                val sprintLogic = current.sprintLogic
                current.sprints.asIterable().forEach { sprint ->
                    val explicitIssuesQuery = sprintLogic.getExplicitIssues(sprint)
                    // Only explicitly added issues of the unlinked project are taken out of each
                    // sprint.
                    explicitIssuesQuery.query(AgileSettingsChangeListenerUpdateIssuesClosure2x1x1 eq project).asIterable().forEach {
                        sprint.removeIssueWithoutSwimlanes(it)
                    }
                }
            }
        }
    }

    private fun updateColumnSettings(current: XdAgile) {
        // Boards without a state prototype have no column values to check.
        val state = current.statePrototype ?: return
        val allowedValues = current.getPossibleValues(state).toSet()
        current
                .columnSettings
                .flatMapDistinct(AgileSettingsChangeListenerUpdateColumnSettingsClosure)
                .asIterable()
                .forEach {
                    // A column value whose name is not an allowed state value is deleted, e.g.
                    // allowed {Open, Done} removes a column value named Fixed.
                    if (!allowedValues.contains(it.name)) {
                        it.delete()
                    }
                }
    }

    private fun updateBacklog(old: XdAgile, current: XdAgile) {
        // Regenerates only when the board has projects, the old backlog used the default query,
        // and no change is reported for AgileSettingsChangeListenerUpdateBacklogClosure; a null
        // backlog is left alone.
        if (current.projects.isNotEmpty() && old.hasDefaultBacklogQuery() && !old.hasChanges(AgileSettingsChangeListenerUpdateBacklogClosure)) {
            current.backlog?.query = current.generateBacklogQuery()
        }
    }

    private fun updateSwimlaneSettings(old: XdAgile, current: XdAgile) {
        val attributeBasedSwimlaneSettings = current.swimlaneSettings as? XdAttributeBasedSwimlaneSettings ?: return
        // Only attribute-based swimlanes filtered by the project field are kept in line with the
        // board's projects.
        if (attributeBasedSwimlaneSettings.filterField != predefinedFieldProject) {
            return
        }
        val projectNames = current.projects.asIterable().map { it.shortName }.toSet()

        // Values are copied to a list before deleting, and attributeNames below is built from this
        // pre-deletion snapshot.
        val attributeValues = attributeBasedSwimlaneSettings.values.toList()
        attributeValues.filter { !projectNames.contains(it.name) }.forEach { it.delete() }

        val attributeNames = attributeValues.map { it.name }.toSet()
        // Each newly linked project without a value of its short name gets one, e.g. adding
        // project ABC creates value ABC unless it already exists.
        old.getAddedLinks(AgileSettingsChangeListenerUpdateSwimlaneSettingsClosure2).asSequence().filter { !attributeNames.contains(it.shortName) }.forEach { project ->
            XdAttributeValue.new(AgileSettingsChangeListenerUpdateSwimlaneSettingsClosure3x1(project, attributeBasedSwimlaneSettings))
        }
    }

    companion object : KSecurityLogging()

    private fun handleCache(old: XdAgile) {
        /**
         * Only changes to these five properties force a cache rebuild.
         */
        val props = listOf<KProperty1<XdAgile, *>>(
                XdAgile::projects,
                XdAgile::defaultSprint,
                XdAgile::timePrototype,
                XdAgile::originalEstimation,
                XdAgile::addNewIssueToKanban
        )

        if (props.any { old.hasChanges(it) }) {
            agileCache.init()
        }
    }

    private fun handleOwnerChange(old: XdAgile, current: XdAgile) {
        if (old.hasChanges(XdAgile::owner)) {
            // Logs the owner change with the previous and new owner logins.
            securityLogger.info("Board owner changed for board ${current.name}: ${old.owner.login} -> ${current.owner.login}")
        }
    }
}
