/*
 * Keeps an agile board's sprints in step with its sprint-sync settings. The public entry points do
 * no migration work inline: each reads what it needs from the board and submits a silent job on
 * the user action job container, keyed by the board's owner and the board itself. The internal
 * helpers change the database directly and flush at set points, so later reads in the same job see
 * the writes. createMissingSprints is the shared core: it creates sprints for live sync-field
 * values and for projects' empty values, and returns the lowercased names that
 * processArchivedSprints uses to archive or unarchive sprints.
 */
package jetbrains.youtrack.agile.sprint.logic

import java.util.Locale
import java.util.Queue

import jetbrains.charisma.customfields.complex.version.multiVersionFieldType
import jetbrains.charisma.customfields.complex.version.singleVersionFieldType
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.charisma.customfields.persistence.fields.XdFieldBundle
import jetbrains.charisma.customfields.persistence.fields.XdProjectVersion
import jetbrains.exodus.database.exceptions.ConstraintsValidationException
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.XdAgileColumn
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.agile.persistence.defaultSprintName
import jetbrains.youtrack.agile.persistence.getAllFieldBundles
import jetbrains.youtrack.agile.persistence.startDate
import jetbrains.youtrack.api.dates.getDateFinishInTimezone
import jetbrains.youtrack.api.dates.getDateStartInTimezone
import jetbrains.youtrack.api.executor.UserActionJobContainer
import jetbrains.youtrack.core.legacy.flush

import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.exclude
import kotlinx.dnq.query.flatMapDistinct
import kotlinx.dnq.query.iterator
import kotlinx.dnq.query.query
import kotlinx.dnq.query.toList
import kotlinx.dnq.query.ne

import mu.KLoggable
import mu.KLogger

import org.joda.time.DateTimeZone

object ChangeAgileSettingsUtil : KLoggable {
    override val logger: KLogger = logger()

    fun createMissingSprints(agile: XdAgile) {
        // A board with no sync field has nothing to build sprints from, so this returns without
        // doing anything; the returned name set is not used here.
        val syncField = agile.sprintSyncField ?: return
        createMissingSprints(agile, syncField)
    }

    fun migrateAgileFromQueryToExplicitLink(agile: XdAgile, oldSyncField: XdCustomFieldPrototype?, oldQuery: String) {
        // The job gets only the old prototype's id, which is null when there was no old sync
        // field.
        val prototypeId = oldSyncField?.xdId
        jetbrains.charisma.persistence.customfields.userActionJobContainer.submitOrReplaceSilentJob(
            agile.owner, "Migrate agile to explicit query", arrayOf(agile),
            ChangeAgileSettingsUtilMigrateAgileFromQueryToExplicitLinkClosure(agile, prototypeId, oldQuery)
        )
    }

    internal fun processArchivedSprints(
        agile: XdAgile,
        syncField: XdCustomFieldPrototype
    ) {
        // Both sides of the later check are lowercased with Locale.ROOT, so a sprint "Sprint 1"
        // counts as present when a field value is named "sprint 1".
        val fields = createMissingSprints(agile, syncField)
        flush() // Flushing to make reading of agile.getSprints() consistent

        agile.sprints.asIterable().forEach {
            val fieldName = it.name.toLowerCase(Locale.ROOT)
            if (!fields.contains(fieldName)) {
                // no project has specified field and it's not specified as sprint explicitly
                it.archived = true
                logger.info(ChangeAgileSettingsUtilProcessArchivedSprintsClosure(it, agile))
            } else if (it.archived) {
                // some project has specified field, so we should not archive this sprint
                it.archived = false
                logger.info(ChangeAgileSettingsUtilProcessArchivedSprintsClosure2(it, agile))
            }
        }

        flush() // Saving updated archive flag of sprints
    }

    fun migrateAgileFromExplicitLinkToQuery(agile: XdAgile) {
        val container = jetbrains.charisma.persistence.customfields.userActionJobContainer
        container.submitOrReplaceSilentJob(
            agile.owner, "Migrate agile from explicit to query", arrayOf(agile),
            ChangeAgileSettingsUtilMigrateAgileFromExplicitLinkToQueryClosure(agile.sprintSyncField, agile, container)
        )
    }

    fun migrateAgileMigrateFromNoSprintToExplicitScheme(agile: XdAgile, query: String) {
        jetbrains.charisma.persistence.customfields.userActionJobContainer.submitOrReplaceSilentJob(
            agile.owner,
            "Migrate agile to explicit query",
            arrayOf(agile),
            ChangeAgileSettingsUtilMigrateAgileMigrateFromNoSprintToExplicitSchemeClosure(agile, query)
        )
    }

    fun migrateAgileToNoSprintsImplicitScheme(agile: XdAgile) {
        val container = jetbrains.charisma.persistence.customfields.userActionJobContainer
        // The current sprint is read now, at submit time, and handed to the job rather than looked
        // up when the job runs.
        val currentSprint = agile.sprintLogic.getCurrentSprint()

        container.submitOrReplaceSilentJob(
            agile.owner,
            "Migrating agile ${agile.name} from explicit scheme to no sprint scheme",
            arrayOf(agile),
            ChangeAgileSettingsUtilMigrateAgileToNoSprintsImplicitSchemeClosure(container, agile, currentSprint)
        )
    }

    fun migrateAgileToNoSprintsExplicitScheme(agile: XdAgile) {
        val container = jetbrains.charisma.persistence.customfields.userActionJobContainer
        val currentSprint = agile.sprintLogic.getCurrentSprint()

        // Unlike the three-argument overload below, this one uses the transactional-safe submit
        // variant.
        container.submitOrReplaceTransactionalSafeSilentJob(
            agile.owner,
            "Migrating agile ${agile.name} from explicit scheme to no sprint scheme",
            arrayOf(agile),
            ChangeAgileSettingsUtilMigrateAgileToNoSprintsExplicitSchemeClosure(container, agile, currentSprint)
        )
    }

    fun migrateAgileToNoSprintsExplicitScheme(agile: XdAgile, prototype: XdCustomFieldPrototype?, query: String) {
        val container = jetbrains.charisma.persistence.customfields.userActionJobContainer
        val currentSprint = agile.sprintLogic.getCurrentSprint()

        // Besides the current sprint, this job also gets the prototype's id (null for a null
        // prototype) and the query.
        container.submitOrReplaceSilentJob(
            agile.owner,
            "Migrating agile ${agile.name} from explicit scheme to no sprint scheme",
            arrayOf(agile),
            ChangeAgileSettingsUtilMigrateAgileToNoSprintsExplicitSchemeClosure2(
                container,
                agile,
                currentSprint,
                prototype?.xdId,
                query
            )
        )
    }

    /**
     * Deletes every other sprint of the board and resets the one kept: no dates, not archived, the
     * board's default sprint name and no goal. A null sprint changes nothing.
     */
    internal fun removeAllSprintsExceptCurrent(sprint: XdSprint?) {
        if (sprint == null) return

        sprint.agile.sprints.exclude(sprint).asIterable().forEach { it.delete() }
        sprint.start = null
        sprint.finish = null
        sprint.archived = false
        sprint.name = sprint.agile.defaultSprintName
        sprint.goal = null
        flush()
    }

    fun changeSprintSyncField(agile: XdAgile) {
        val container = jetbrains.charisma.persistence.customfields.userActionJobContainer
        // Without a sync field no job is submitted.
        val syncField = agile.sprintSyncField ?: return

        container.submitOrReplaceSilentJob(
            agile.owner,
            "Migrate agile from no sprint to query",
            arrayOf(agile),
            ChangeAgileSettingsUtilChangeSprintSyncFieldClosure(agile, syncField)
        )
    }

    internal fun clearSprintLinks(
        container: UserActionJobContainer,
        agile: XdAgile,
        queue: Queue<XdSprint>,
        finishedCallback: Runnable?
    ) {
        // poll removes the head, so each sprint is taken from the queue once; one job is submitted
        // per polled sprint, and the same queue and callback are passed on to it.
        val nextSprint = queue.poll()
        if (nextSprint != null) {
            container.submitOrReplaceSilentJob(
                agile.owner,
                "Migrate sprint from explicit query",
                arrayOf(nextSprint),
                ChangeAgileSettingsUtilClearSprintLinksClosure(agile, nextSprint, queue, container, finishedCallback)
            )
        } else {
            // The callback runs only when the queue is found empty, and only if one was given.
            finishedCallback?.run()
        }
    }

    private fun createMissingSprints(agile: XdAgile, syncField: XdCustomFieldPrototype): Iterable<String> {
        // Existing sprint names are lowercased once so membership checks below ignore case.
        val sprintsNames = agile.sprints.asIterable().map { it.name.toLowerCase(Locale.ROOT) }.toSet()
        // Only bundles that are XdFieldBundle instances contribute values; archived values are
        // dropped next.
        val allBundles = agile.getAllFieldBundles(syncField).filterIsInstance<XdFieldBundle<*>>()
        val allFieldValues = allBundles
            .flatMap { it.children.asIterable() }
            .filterNot { it.archived }

        val filteredValues = syncField.type.let {
            when (it) {
                // For version fields, released versions get no sprint. The cast expects every
                // value of such a field to be an XdProjectVersion. Example: versions 1.0 released,
                // 2.0 unreleased, 3.0 archived leave only 2.0.
                singleVersionFieldType, multiVersionFieldType -> allFieldValues.filterNot { (it as XdProjectVersion).released }
                else -> allFieldValues
            }
        }

        val fieldsNames = mutableSetOf<String>()
        for (field in filteredValues) {
            val fieldName = field.name.toLowerCase(Locale.ROOT)
            // The name is recorded even when the sprint already exists, so the returned set lists
            // every live value and not only new ones.
            fieldsNames += fieldName
            if (fieldName !in sprintsNames) createSprint(agile, field)
        }

        // Projects whose mapped setting is null are skipped, and only settings that allow an empty
        // value add a sprint named by their null-value text.
        agile.projects.asSequence()
            .mapNotNull(ChangeAgileSettingsUtilCreateMissingSprintsClosure2(syncField))
            .filter { it.canBeEmpty }
            .forEach {
                // A missing null-value text is treated as an empty name.
                val nullValueText = it.nullValueText ?: ""
                val nullValueName = nullValueText.toLowerCase(Locale.ROOT)

                fieldsNames += nullValueName

                // The lookup uses the text as given, while the name added to the returned set is
                // lowercased.
                val sprint = agile.findSprint(nullValueText)
                if (sprint == null) {
                    agile.newSprint(nullValueText)
                }
            }

        // processArchivedSprints compares sprint names against this set, so a name missing here
        // gets its sprint archived.
        return fieldsNames
    }

    internal fun addLinksFromSprintsToIssues(
        agile: XdAgile,
        syncField: XdCustomFieldPrototype?,
        query: String
    ) {
        // A sync field selects field-based matching; without one, issues are matched by the query
        // alone.
        val sprintSyncLogic = syncField.let {
            if (it != null) FieldSprintLogicImpl(agile, it, query)
            else QueryNoSprintsLogicImpl(agile, query)
        }

        val explicitLogic = ExplicitSprintLogicImpl(agile)

        // The names of all values mapped to board columns, with duplicates removed, used to keep
        // issues whose state is not shown on the board out of sprints.
        val swimlaneColumns = agile.columnSettings
            .flatMapDistinct(XdAgileColumn::fieldValues)
            .asIterable()
            .map { it.name }
            .toSet()

        // Archived sprints are left without explicit links.
        agile.sprints.query(XdSprint::archived ne true).toList()
            .forEach { sprint ->
                /*
                 * Issues matched by the sync logic (FieldSprintLogicImpl or QueryNoSprintsLogicImpl)
                 * are linked to the sprint explicitly.
                 */
                for (issue in sprintSyncLogic.getIssues(sprint)) {
                    // Swimlane issues are linked whatever their state.
                    if (agile.swimlaneSettingsLogic.isSwimlane(issue)) {
                        explicitLogic.addExplicitIssue(sprint, issue)
                        continue
                    }
                    val columnValue = agile.statePrototype?.getValue(issue)
                    // Example: with columns for "Open" and "Done", an issue in "Open" is linked,
                    // while one in a state not mapped to any column, or with no state field, is
                    // skipped.
                    if (columnValue is XdField && columnValue.name in swimlaneColumns) {
                        explicitLogic.addExplicitIssue(sprint, issue)

                        // Add parent to sprint when the sync logic matches it, ignoring the query
                        issue.parent?.let { parent ->
                            if (sprintSyncLogic.matchesIssueIgnoreQuery(sprint, parent)) {
                                explicitLogic.addExplicitIssue(sprint, parent)
                            }
                        }
                    }
                }
                // Flushes after each sprint, so links are saved sprint by sprint.
                flush()
            }
    }

    private fun createSprint(agile: XdAgile, field: XdField) {
        var sprint: XdSprint? = null
        try {
            val now = System.currentTimeMillis()
            // Default dates run from the start of today in UTC to the end of the thirteenth day
            // after it. sprintStart plus 14 days minus 1 ms is the last millisecond of day 13,
            // whose finish is then taken.
            val sprintStart = getDateStartInTimezone(now, DateTimeZone.UTC)
            val sprintEnd =
                getDateFinishInTimezone(sprintStart + DEFAULT_SPRINT_DURATION - 1, DateTimeZone.UTC)

            sprint = XdSprint.new(agile, field.name, sprintStart, sprintEnd)

            if (field is XdProjectVersion) {
                val releaseDate = field.releaseDate
                // For a version, the release date replaces the default finish, even when it is
                // null.
                sprint.finish = releaseDate
                // A start is derived only when the version has none. Example: a release at day 20
                // after the epoch gives a start at day 6. A release within the first 14 days after
                // the epoch is clamped to 0. The start is written back onto the version itself.
                if (field.startDate == null && releaseDate != null) {
                    // 2 weeks are default sprint length
                    field.startDate = Math.max(0L, releaseDate - DEFAULT_SPRINT_DURATION)
                }
                sprint.start = field.startDate
            }

            logger.info("Sprint ${sprint.name} created for agile ${agile.name}")
        } catch (cve: ConstraintsValidationException) {
            // A sprint that was partly set up before the constraint failure is deleted. sprint is
            // still null if XdSprint.new itself threw, and then nothing is deleted.
            sprint?.delete()

            logger.error("Failed to create sprint due to: ", cve)
        }
    }

    /**
     * Fourteen days in milliseconds, 1,209,600,000; the Long suffix keeps the product out of Int
     * range overflow.
     */
    private const val DEFAULT_SPRINT_DURATION = 14 * 24 * 60 * 60 * 1000L
}
