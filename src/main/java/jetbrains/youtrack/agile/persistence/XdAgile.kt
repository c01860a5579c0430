/*
 * Persistent agile board entity that ties together its projects, sprints, columns, swimlane and
 * card settings, and the user and group lists that govern access. Before each flush, beforeFlush
 * normalises some fields and rejects invalid combinations of state field, sync field, sprint and
 * limit settings. Columns are found or created by state value name, and their ordinals are kept
 * consecutive through setColumnOrdinal. Access checks run in a fixed order: superuser and owner
 * first, then admin, guest, project-based rules and finally the explicit user and group lists.
 * Sprint questions are passed to a SprintLogic taken from sprintLogicProvider.
 */
package jetbrains.youtrack.agile.persistence

import javax.ws.rs.ForbiddenException

import jetbrains.charisma.customfields.complex.common.BundleCustomFieldType
import jetbrains.charisma.customfields.complex.common.SingleBundleFieldType
import jetbrains.charisma.customfields.complex.common.XdFieldValue
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.isEstimationField
import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.charisma.persistence.customfields.userActionJobProcessor
import jetbrains.charisma.persistent.isReadonly
import jetbrains.charisma.persistent.security.hasPermissionInAtLeasOneProject
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.charisma.service.UniqueNameUtil
import jetbrains.exodus.core.execution.Job
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.IterableDecorator
import jetbrains.mps.webr.runtime.templateComponent.LogicException
import jetbrains.youtrack.agile.Localization
import jetbrains.youtrack.agile.persistence.card.XdCardSettings
import jetbrains.youtrack.agile.persistence.color.XdCardColorCoding
import jetbrains.youtrack.agile.persistence.swimlane.NoSwimlanesLogic
import jetbrains.youtrack.agile.persistence.swimlane.SwimlaneSettingsLogic
import jetbrains.youtrack.agile.persistence.swimlane.XdSwimlaneSettings
import jetbrains.youtrack.agile.settings.getFieldValueByName
import jetbrains.youtrack.agile.sprint.logic.SprintLogic
import jetbrains.youtrack.agile.sprint.logic.sprintLogicProvider
import jetbrains.youtrack.api.timeTracking.timeTrackingProvider
import jetbrains.youtrack.core.annotations.Access
import jetbrains.youtrack.core.annotations.ApiClass
import jetbrains.youtrack.core.annotations.ApiDoc
import jetbrains.youtrack.core.annotations.ApiDocReturns
import jetbrains.youtrack.core.annotations.ApiMethod
import jetbrains.youtrack.core.annotations.ApiProperty
import jetbrains.youtrack.core.annotations.ApiPropertyAccess
import jetbrains.youtrack.core.annotations.ApiScope
import jetbrains.youtrack.core.annotations.ApiSince
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdSuperUser
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.persistent.XdSavedQuery

import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdChild0_1
import kotlinx.dnq.xdChildren0_N
import kotlinx.dnq.xdDateTimeProp
import kotlinx.dnq.xdIntProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp
import kotlinx.dnq.link.OnDeletePolicy.CLEAR
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.all
import kotlinx.dnq.query.any
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.exclude
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.first
import kotlinx.dnq.query.flatMapDistinct
import kotlinx.dnq.query.intersect
import kotlinx.dnq.query.isEmpty
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.query.query
import kotlinx.dnq.query.size
import kotlinx.dnq.query.sortedBy
import kotlinx.dnq.query.toList

import mu.KLoggable
import mu.KLogger

import org.joda.time.DateTime

@ApiClass
@ApiDoc("Represents an agile board and the set of sprints that belong to the board.")
class XdAgile(entity: Entity) : XdEntity(entity) {
    /**
     * Entity type stored as "Agile" in LegacyStoreContainer; the logger is obtained through
     * logger() on every access of the property.
     */
    companion object : XdNaturalEntityType<XdAgile>("Agile", LegacyStoreContainer), KLoggable {
        override val logger: KLogger
            get() = logger()

        override fun new(init: XdAgile.() -> Unit): XdAgile = super.new(XdAgileCompanionNewClosure(init))

        /**
         * Board names are not unique, so several boards or none may match the equality filter.
         */
        @ApiMethod(scopes = [ApiScope.WORKFLOW])
        @ApiDoc("Returns a set of agile boards that have the specified name.")
        @ApiDocReturns("A set of agile boards that are assigned the specified name.")
        fun findByName(@ApiDoc("The name of an agile board.") name: String?): Iterable<XdAgile> =
                XdAgileCompanionFindByNameInlinedFilterLazyClosure(XdAgile.query(XdAgile::name eq name).asIterable())
    }

    /**
     * Sprints are children of the board and point back through XdSprint::agile.
     */
    @ApiProperty(access = [ApiPropertyAccess(scope = ApiScope.WORKFLOW, access = Access.R)])
    @ApiDoc("The set of sprints that are associated with the board.")
    val sprints by xdChildren0_N(XdSprint::agile)

    /**
     * Deleting a project only removes it from this list; the board itself stays.
     */
    val projects by xdLink0_N(XdProject, onTargetDelete = CLEAR)

    @ApiProperty(access = [ApiPropertyAccess(scope = ApiScope.WORKFLOW, access = Access.R)])
    @ApiDoc("The name of the agile board.")
    var name by xdRequiredStringProp()

    /**
     * When isExplicit is set, beforeFlush forces hideSubtasksOfCards to false and rejects any
     * sprintSyncField.
     */
    var explicitQuery by xdStringProp()
    var isExplicit by xdBooleanProp()
    /**
     * With disableSprints set, a flush fails if a sync field or default sprint is present, and
     * hasPlanningPhase returns false.
     */
    var disableSprints by xdBooleanProp()

    /**
     * Stored under the database name "maxSwimlines"; beforeFlush rejects negative values, as it
     * does for maxTasksPerColumn.
     */
    var maxSwimlanes by xdIntProp("maxSwimlines")
    var maxTasksPerColumn by xdIntProp()
    /**
     * False both when no swimlane settings exist and when they exist but are disabled.
     */
    val showSwimlanes: Boolean
        get() = swimlaneSettings?.enabled ?: false

    var hideOrphansSwimlane by xdBooleanProp()
    var colorizeCustomFields by xdBooleanProp()
    var orphansAtTheTop by xdBooleanProp()
    var hideSubtasksOfCards by xdBooleanProp()

    /**
     * Cleared at flush time when the sync field's type is not multi-value.
     */
    var cardOnSeveralSprints by xdBooleanProp()
    var isDemo by xdBooleanProp()

    /**
     * Ascending by ordinal; getOrCreateColumn and setColumnOrdinal both rely on this order.
     */
    val sortedColumns: XdQuery<XdAgileColumn> get() = columnSettings.sortedBy(XdAgileColumn::ordinal)

    /**
     * The link is stored as "creator" and exposed to workflows as "author"; the owner passes every
     * isAccessible check.
     */
    @ApiProperty(access = [ApiPropertyAccess(scope = ApiScope.WORKFLOW, access = Access.R)], name = "author", dbName = "creator")
    @ApiDoc("The user who created the board.")
    var owner by xdLink1(XdUser, "creator")
    /**
     * READ checks use the visibleFor lists; every other operation uses the updateableBy lists.
     */
    val visibleForGroups by xdLink0_N(XdUserGroup, "visibleFor", onTargetDelete = CLEAR)
    val visibleForUsers by xdLink0_N(XdUser, onTargetDelete = CLEAR)
    var visibleForProjectBased by xdBooleanProp()

    val updateableByGroups by xdLink0_N(XdUserGroup, "updateableBy", onTargetDelete = CLEAR)
    val updateableByUsers by xdLink0_N(XdUser, onTargetDelete = CLEAR)
    var updateableByProjectBased by xdBooleanProp()

    /**
     * beforeFlush requires this sprint to be one of this board's sprints.
     */
    var defaultSprint by xdLink0_1(XdSprint, onTargetDelete = CLEAR)
    var backlog: XdSavedQuery? by xdLink0_1(XdSavedQuery, onTargetDelete = CLEAR)
    var addNewIssueToKanban by xdBooleanProp()

    var flatBacklog: Boolean by xdBooleanProp()

    /**
     * All columns are deleted at flush when no state field is set.
     */
    val columnSettings: XdMutableQuery<XdAgileColumn> by xdChildren0_N(XdAgileColumn::agile)

    /**
     * Must be an estimation field, otherwise the flush fails.
     */
    var timePrototype: XdCustomFieldPrototype? by xdLink0_1(XdCustomFieldPrototype, onTargetDelete = CLEAR)
    /**
     * Rejected at flush when any linked project treats this field as spent time.
     */
    var originalEstimation by xdLink0_1(XdCustomFieldPrototype, onTargetDelete = CLEAR)

    /**
     * Must have a SingleBundleFieldType, because columns map to its values.
     */
    var statePrototype: XdCustomFieldPrototype? by xdLink0_1(XdCustomFieldPrototype, onTargetDelete = CLEAR)

    /**
     * Must have a BundleCustomFieldType and must be absent on explicit boards or boards with
     * sprints disabled.
     */
    var sprintSyncField: XdCustomFieldPrototype? by xdLink0_1(XdCustomFieldPrototype, onTargetDelete = CLEAR)

    var swimlaneSettings: XdSwimlaneSettings? by xdChild0_1(XdSwimlaneSettings::parent)

    /**
     * The name is derived from defaultSprintName and counts as free only when findSprint finds no
     * sprint with it on this board.
     */
    fun newUnscheduledSprint() =
            newSprint(UniqueNameUtil.generateUniqueName(defaultSprintName, emptyArray()) { name: String -> findSprint(name) == null })


    var cardSettings: XdCardSettings? by xdChild0_1(XdCardSettings::parent)
    var colorCoding: XdCardColorCoding? by xdChild0_1(XdCardColorCoding::agile)

    var createdTime by xdDateTimeProp()
    var lastVisitedTime: DateTime? by xdDateTimeProp()
    var createdWithOriginal by xdBooleanProp()

    /**
     * Performs no uniqueness check; callers that need a free name use newUnscheduledSprint.
     */
    fun newSprint(name: String) = XdSprint.new(this, name)

    @ApiMethod(scopes = [ApiScope.WORKFLOW], name = "findSprintByName")
    @ApiDoc("Finds a specific sprint by name.")
    @ApiDocReturns("If a sprint with the specified name is found, the corresponding Sprint object is returned. Otherwise, the return value is null.")
    fun findSprint(@ApiDoc("The name of the sprint.") name: String): XdSprint? = sprints.query(XdSprint::name eq name).firstOrNull()

    /**
     * Checks run in sequence, and some steps change fields between them: the name is trimmed,
     * columns are deleted, hideSubtasksOfCards and cardOnSeveralSprints are reset. Any failed
     * check throws a validation exception.
     */
    override fun beforeFlush() {
        if (timePrototype != null && !timePrototype!!.isEstimationField()) {
            throw constrainsValidationException(this, Localization.unsupportedEstimation(timePrototype?.presentation ?: ""))
        }

        // Trimming is written back before the slash check, so " Team/A " fails while " Team " is
        // saved as "Team".
        name = name.trim()
        if (name.contains("/")) {
            throw constrainsValidationException(this, Localization.nameCantContainSlash())
        }

        // Applies only to new boards, so a guest owner set on an existing board is not caught
        // here.
        if (isNew && owner.isGuest) {
            throw constrainsValidationException(this, Localization.guestCantUseAgile())
        }

        if (statePrototype == null) {
            columnSettings.asSequence().forEach { column ->
                column.delete()
            }
        }

        if (isExplicit) {
            hideSubtasksOfCards = false
        }

        if (isExplicit && sprintSyncField != null) {
            throw constrainsValidationException(this, Localization.explicitBoardCantHaveSyncField())
        }

        if (disableSprints && (sprintSyncField != null || defaultSprint != null)) {
            throw constrainsValidationException(this, Localization.boardCantHaveSprints())
        }

        val statePrototype = statePrototype
        if (statePrototype != null) {
            if (statePrototype.type !is SingleBundleFieldType) {
                throw constrainsValidationException(this, Localization.badColumnsType(statePrototype.presentation))
            }
        }

        val sprintSyncField = sprintSyncField
        if (sprintSyncField != null) {
            if (sprintSyncField.type !is BundleCustomFieldType) {
                throw constrainsValidationException(this, Localization.badSyncFieldType(sprintSyncField.presentation))
            }

            // Example: a single-value enum sync field with cardOnSeveralSprints set to true saves
            // with the flag turned off instead of failing.
            if (cardOnSeveralSprints && !sprintSyncField.type.isMultiValue) {
                cardOnSeveralSprints = false
            }
        }

        if (maxSwimlanes < 0) {
            throw constrainsValidationException(this, Localization.negativeMaxSwimlanes())
        }

        if (maxTasksPerColumn < 0) {
            throw constrainsValidationException(this, Localization.negativeMaxTasks())
        }

        // The sprint must be a child of this board.
        if (defaultSprint != null && !sprints.contains(defaultSprint!!)) {
            throw constrainsValidationException(this, Localization.defaultSprintNotInAgile())
        }

        validateOriginalEstimation()
    }

    /**
     * Loads every linked project and asks timeTrackingProvider about each, stopping at the first
     * one that reports spent time.
     */
    internal fun validateOriginalEstimation() {
        // Validate original estimation for board
        val oe = originalEstimation
        if (oe != null) {
            val anySpent = projects.toList()
                    .any { timeTrackingProvider.isTimeTrackingSpentTime(it, oe.entity) }
            if (anySpent) {
                throw constrainsValidationException(this, Localization.originalEstimationCantBeSpentTime(oe.name))
            }
        }
    }

    @ApiMethod(scopes = [ApiScope.WORKFLOW])
    @ApiDoc("Returns the sprints that an issue is assigned to on an agile board.")
    @ApiDocReturns("The sprints that the issue is assigned to on the agile board.")
    @ApiSince("2018.1.39547")
    fun getIssueSprints(@ApiDoc("The issue for which you want to get the sprints that it is assigned to.")
                        issue: XdIssue): Iterable<XdSprint> {
        // Delegates to the board's SprintLogic and exposes the result as an Iterable for
        // workflows.
        return sprintLogic.getIssueSprints(issue).asIterable()
    }

    /**
     * Resolved from the provider on every access, not cached on the entity.
     */
    val sprintLogic: SprintLogic
        get() = sprintLogicProvider.getSprintLogic(this)

    /**
     * JvmName keeps this function's JVM signature apart from the getter generated for the
     * sprintLogic property.
     */
    @JvmName("sprintLogicOf")
    fun getSprintLogic(): SprintLogic = sprintLogic

    /**
     * A fresh NoSwimlanesLogic is returned when settings are missing or disabled.
     */
    val swimlaneSettingsLogic: SwimlaneSettingsLogic
        get() = swimlaneSettings.let {
            if (it != null && it.enabled) it.settingsLogic else NoSwimlanesLogic()
        }


    /**
     * Throws LogicException when no state field is set. Otherwise it looks through the field
     * values of every column, and a name already mapped to a column returns that column.
     */
    fun getOrCreateColumn(name: String): XdAgileColumn {
        val prototype = statePrototype ?: throw LogicException("Board is invalid")
        val existing = columnSettings.flatMapDistinct(XdAgileColumn::fieldValues)
                .query(XdFieldValue::name eq name)
                .firstOrNull()
        if (existing != null) return existing.column

        // The new column is linked to the board first, holding one field value built from the
        // name.
        val column = XdAgileColumn.new {
            agile = this@XdAgile
            fieldValues.add(XdAgileColumnFieldValue.new(XdAgileGetOrCreateColumnColumnClosure1x1(name)))
        }

        val value = getFieldValueByName(prototype, name)
        // Uses the ordinal of the matching state field value when it resolves to an XdField.
        // Otherwise it takes one more than the last ordinal in sortedColumns, or 1 if that list is
        // empty.
        val ordinal = (value as? XdField)?.ordinal ?: ((sortedColumns.toList().lastOrNull()?.ordinal ?: 0) + 1)

        setColumnOrdinal(column, ordinal)

        return column
    }

    /**
     * Renumbers the other columns 0,1,2… in their current order, skipping the slot for the target.
     * Example: A0 B1 C2 with C moved to 0 gives A1 B2 C0.
     */
    fun setColumnOrdinal(column: XdAgileColumn, ordinal: Int) {
        var currentOrdinal = 0
        for (state in sortedColumns.toList()) {
            // The slot is reserved before the target is skipped, so it stays free even when the
            // target is the column at that position.
            if (currentOrdinal == ordinal) {
                currentOrdinal++
            }
            if (state == column) continue
            state.ordinal = currentOrdinal++
        }
        // An ordinal beyond the column count is stored as given and leaves a gap.
        column.ordinal = ordinal
    }

    /**
     * Only the visibility settings count; the update lists play no part.
     */
    fun isPrivate(): Boolean {
        return !visibleForProjectBased && visibleForGroups.isEmpty && visibleForUsers.isEmpty
    }

    fun isAccessible(operation: Operation, user: XdUser = xdLoggedInUser): Boolean {
        // The superuser and owner pass every operation, even on private boards.
        if (user is XdSuperUser || user == owner) return true
        // An app admin passes any operation on non-private boards only.
        if (user.hasPermission(Permission.ADMIN_UPDATE_APP) && !isPrivate()) return true
        // Guests may at most read; write operations stop here.
        if (operation !== Operation.READ && user.isGuest) return false
        if (isAccessibleProjectBased(user, operation)) return true

        val users = if (operation === Operation.READ) visibleForUsers else updateableByUsers
        val groups = if (operation === Operation.READ) visibleForGroups else updateableByGroups
        // A group flagged allUsersGroup in the relevant list grants access to any user who reaches
        // this line.
        return users.contains(user) || groups.any(XdUserGroup::allUsersGroup eq true) || groups.intersect(user.groups).isNotEmpty
    }

    /**
     * Needs both estimation fields and sprints enabled.
     */
    fun hasPlanningPhase(): Boolean {
        return originalEstimation != null && timePrototype != null && !disableSprints
    }

    /**
     * READ requires visibleForProjectBased. Every other operation requires
     * updateableByProjectBased and UPDATE_PROJECT in at least one linked project.
     */
    private fun isAccessibleProjectBased(user: XdUser, operation: Operation): Boolean {
        return if (operation === Operation.READ) {
            if (!visibleForProjectBased) {
                // Fast path: with one unarchived project, READ_ISSUE in that project decides.
                false
            } else if (projects.size() == 1 && !projects.first().archived) {
                user.hasPermissionInProject(Permission.READ_ISSUE, projects.first())
            } else if (projects.asSequence().all { it.archived }) {
                false
            } else {
                // Readable only when every project remaining in visibleProjects is also one where
                // the user has READ_ISSUE.
                val visibleProjects = projects.exclude(XdProject.filter(XdAgileIsAccessibleProjectBasedClosure2))
                val visibleForUserProjects = security.getProjectsUnordered(user, Permission.READ_ISSUE, true).let {
                    // An empty permission result becomes an empty query, so nothing is excluded
                    // and any remaining project denies access.
                    if (it.isEmpty())
                        XdProject.emptyQuery()
                    else
                        XdProject.all().query(IterableDecorator(it.filterNotNull().map { project -> project.entity }))
                }
                visibleProjects.exclude(visibleForUserProjects).isEmpty
            }
        } else {
            updateableByProjectBased && hasPermissionInAtLeasOneProject(user, Permission.UPDATE_PROJECT, projects.asIterable())
        }
    }

    /**
     * Defaults to the logged-in user; the decision comes from SprintLogic.
     */
    fun canChangeIssueSprint(issue: XdIssue, user: XdUser = xdLoggedInUser) =
            sprintLogic.canChangeIssueSprint(issue, user)

    /**
     * Always checks the logged-in user and throws ForbiddenException when refused.
     */
    fun assertCanChangeIssueSprint(element: XdIssue) =
            if (!canChangeIssueSprint(element)) throw ForbiddenException(Localization.noPermissionToUpdateSprint()) else Unit

    /**
     * Nothing is written in the caller's transaction. A job is queued on userActionJobProcessor,
     * skipped when the store is read-only, and otherwise runs the closure in its own transaction.
     */
    fun updateLastVisitedTime() {
        userActionJobProcessor.queue(object : Job() {
            override fun execute() {
                if (isReadonly) return
                transactional(XdAgileUpdateLastVisitedTimeExecuteClosure1x1(this@XdAgile))
            }
        })
    }
}
