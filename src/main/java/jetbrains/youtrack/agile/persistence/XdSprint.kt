/*
 * Stores a sprint as an entity under an agile board, with many-to-many links to issues and child
 * sort-order and swimlane-settings records. The planned interval is two nullable longs, which
 * setInterval aligns to UTC day boundaries, and a sprint with neither date is unscheduled. Before
 * each flush, a changed name is checked against the current-sprint and default-sprint names in
 * every locale. startSprint records when the sprint started and reconciles the board's estimation
 * and original-estimation fields across the sprint's issues. The file also declares the issue side
 * of the sprint link and a start-date property on project versions.
 */
package jetbrains.youtrack.agile.persistence

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.agile.Localization
import jetbrains.youtrack.api.dates.getDateFinishInTimezone
import jetbrains.youtrack.api.dates.getDateStartInTimezone
import jetbrains.youtrack.api.dates.isDateFinishInUTC
import jetbrains.youtrack.api.dates.isDateStartInUTC
import jetbrains.youtrack.core.annotations.Access
import jetbrains.youtrack.core.annotations.ApiClass
import jetbrains.youtrack.core.annotations.ApiDoc
import jetbrains.youtrack.core.annotations.ApiDocReturns
import jetbrains.youtrack.core.annotations.ApiMethod
import jetbrains.youtrack.core.annotations.ApiMpsType
import jetbrains.youtrack.core.annotations.ApiMpsTypes
import jetbrains.youtrack.core.annotations.ApiProperty
import jetbrains.youtrack.core.annotations.ApiPropertyAccess
import jetbrains.youtrack.core.annotations.ApiScope
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.order.XdSortOrder
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.and
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.util.hasChanges
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdChildren0_N
import kotlinx.dnq.xdDateTimeProp
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdNullableLongProp
import kotlinx.dnq.xdParent
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp
import mu.KLoggable
import mu.KLogger
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import kotlin.reflect.KProperty1
import java.util.Locale
import jetbrains.charisma.customfields.persistence.fields.XdProjectVersion
import jetbrains.youtrack.core.l10n.localizer

@ApiClass
@ApiDoc("Represents a sprint that is associated with an agile board. Each sprint can include issues from one or more projects.")
class XdSprint(entity: Entity) : XdEntity(entity) {

    @ApiProperty(access = [ApiPropertyAccess(scope = ApiScope.WORKFLOW, access = Access.R)])
    @ApiDoc("The agile board that the sprint belongs to.")
    var agile: XdAgile by xdParent(XdAgile::sprints)

    /**
     * Kept in the database column "versionName"; required, and checked against reserved names in
     * beforeFlush whenever it changes.
     */
    @ApiProperty(access = [ApiPropertyAccess(scope = ApiScope.WORKFLOW, access = Access.R)], name = "name", dbName = "versionName")
    @ApiDoc("The name of the sprint.")
    var name by xdRequiredStringProp(dbName = "versionName")

    var goal by xdStringProp()

    @ApiProperty(access = [ApiPropertyAccess(scope = ApiScope.WORKFLOW, access = Access.R)])
    @ApiMpsType(ApiMpsTypes.INSTANT)
    @ApiDoc("The start date of the sprint.")
    var start by xdNullableLongProp()

    @ApiProperty(access = [ApiPropertyAccess(scope = ApiScope.WORKFLOW, access = Access.R)])
    @ApiMpsType(ApiMpsTypes.INSTANT)
    @ApiDoc("The end date of the sprint.")
    var finish by xdNullableLongProp()

    @ApiProperty(access = [ApiPropertyAccess(scope = ApiScope.WORKFLOW, access = Access.R)], name = "isArchived")
    @ApiDoc("If the sprint is currently archived, this property is `true`.")
    var archived by xdBooleanProp()

    var obsolete by xdBooleanProp()

    /**
     * Children of the sprint, so these records belong to it and go with it when it is deleted.
     */
    val swimlaneSettings: XdMutableQuery<XdUserSwimlaneSettings> by xdChildren0_N(XdUserSwimlaneSettings::sprint)

    /**
     * Separate from the planned start: startSprint sets this to the moment the sprint was started,
     * as a DateTime rather than a long.
     */
    var startDate by xdDateTimeProp()

    /**
     * CASCADE means deleting the sprint also deletes this sort-order entity; its database link
     * name is "swimlanesSortOrder".
     */
    internal var issuesSortOrder by xdLink1(XdSortOrder, "swimlanesSortOrder", onDelete = OnDeletePolicy.CASCADE)

    /**
     * Many-to-many with XdIssue.sprints under the link names held in the constants below; CLEAR on
     * both sides means deleting either end only drops the association.
     */
    val issues: XdMutableQuery<XdIssue> by xdLink0_N(XdIssue::sprints, "_issues", "_sprints", OnDeletePolicy.CLEAR, OnDeletePolicy.CLEAR)

    val sortOrders: XdMutableQuery<XdStateSortOrder> by xdChildren0_N(XdStateSortOrder::sprint)

    /**
     * Each non-null bound that is not exactly on a UTC day boundary is logged and replaced via the
     * UTC helpers; null bounds are stored unchanged and clear the date.
     */
    fun setInterval(start: Long?, finish: Long?) {

        var actualStart = start
        if (start != null && !isDateStartInUTC(start)) {
            logger.warn("Aligning start time, " + sprintId + " start time: " + start
                + " is not exact date start in UTC")

            actualStart = getDateStartInTimezone(start, DateTimeZone.UTC)
        }

        var actualFinish = finish
        if (finish != null && !isDateFinishInUTC(finish)) {
            logger.info("Aligning finish time, " + sprintId + " finish time: " + finish
                + " is not exact date finish in UTC")

            actualFinish = getDateFinishInTimezone(finish, DateTimeZone.UTC)
        }

        // Both fields are written only after both alignments, so the pair is updated together.
        this.start = actualStart
        this.finish = actualFinish

    }

    /**
     * Board name and sprint name joined by a colon, e.g. "Team:Sprint 4"; used here only in the
     * alignment log messages.
     */
    val sprintId: String
        get() = "${agile.name}:$name"

    /**
     * Sprints have no permissions of their own; the board decides, for the logged-in user unless
     * another is passed.
     */
    fun isAccessible(operation: Operation, user: XdUser = xdLoggedInUser): Boolean {
        return agile.isAccessible(operation, user)
    }

    /**
     * Needs both dates to be null; a sprint with only a start or only a finish counts as
     * scheduled.
     */
    fun isUnscheduled(): Boolean {
        return start == null && finish == null
    }

    companion object : XdNaturalEntityType<XdSprint>("Sprint", LegacyStoreContainer), KLoggable {

        override val logger: KLogger = logger()

        /**
         * Sprints are indexed by board, name and start, so two sprints on the same board with the
         * same name and start cannot coexist.
         */
        override val compositeIndices: List<List<KProperty1<XdSprint, *>>>
            get() = listOf(listOf(XdSprint::agile, XdSprint::name, XdSprint::start))

        /**
         * Convenience factory: the closure receives the board, name and dates, and runs the
         * optional init block.
         */
        fun new(
            agile: XdAgile,
            name: String,
            start: Long? = null,
            finish: Long? = null,
            init: (XdSprint.() -> Unit)? = null
        ): XdSprint =
            super.new(XdSprintCompanionNewClosure2(agile, name, start, finish, init))

        override fun new(init: XdSprint.() -> Unit): XdSprint =
            super.new(XdSprintCompanionNewClosure(init))

    }

    /**
     * A null swimlane id is looked up as row 0, so the no-swimlane row and swimlane id 0 share one
     * record; returns null when no record matches the column and row.
     */
    fun getSortOrder(column: XdAgileColumn, swimlaneId: Long?): XdStateSortOrder? {
        val rowId = if (swimlaneId == null) 0L else swimlaneId
        return sortOrders.query(
            (XdStateSortOrder::state eq column) and
                (XdStateSortOrder::swimlaneId eq rowId)
        ).firstOrNull()
    }

    /**
     * Validation runs only when the name changed in this transaction, so an existing reserved name
     * is not rechecked on unrelated edits; a reserved name aborts the flush with a localized
     * constraint error.
     */
    override fun beforeFlush() {
        super.beforeFlush()
        if (hasChanges(XdSprint::name) && !name.isValidSprintName) {
            throw constrainsValidationException(this, Localization.restrictedNameForSprint(name))
        }
    }

    @ApiMethod(scopes = [ApiScope.WORKFLOW])
    @ApiDoc("Checks whether the specified issue is represented as a swimlane on the agile board that the sprint belongs to.")
    @ApiDocReturns("If the specified issue is represented as a swimlane in the sprint, returns `true`.")
    fun isSwimlane(@ApiDoc("The issue to check.") issue: XdIssue): Boolean {
        // Elvis binds tighter than &&, so missing swimlane settings or logic yield false, and
        // hidden swimlanes short-circuit to false before the settings are read.
        return agile.showSwimlanes && agile.swimlaneSettings?.settingsLogic?.isSwimlane(issue) ?: false
    }

    fun startSprint() {
        // Resolved issues lose their original estimation; the rest get it synced with the current estimation
        startDate = DateTime.now()
        // startDate is set before these early returns, so a board without both estimation fields
        // still records the start.
        val estimationField = agile.timePrototype ?: return
        val originalField = agile.originalEstimation ?: return
        agile.validateOriginalEstimation()

        // Example for an unresolved issue with estimation 3h and original 5h: the original becomes
        // 3h; with no estimation and original 5h, the estimation becomes 5h.
        for (issue in agile.sprintLogic.getIssues(this).asSequence()) {
            val estimation = estimationField.getValue(issue)
            val originalEstimation = originalField.getValue(issue)
            if (issue.isResolved) {
                originalField.setValue(issue, null)
            } else if (estimation == null) {
                // Each write is skipped when the issue's project lacks the target field.
                if (originalEstimation != null && estimationField.getProjectCustomField(issue.project) != null) {
                    estimationField.setValue(issue, originalEstimation)
                }
            } else {
                if (originalField.getProjectCustomField(issue.project) != null) {
                    originalField.setValue(issue, estimation)
                }
            }
        }


    }
}


/**
 * These names must match the database names used by both sides of the issue link.
 */
const val SPRINT_TO_ISSUE_ASSOCIATION_NAME = "_issues"
const val ISSUE_TO_SPRINT_ASSOCIATION_NAME = "_sprints"

/**
 * Issue-side half of XdSprint.issues, with the property names swapped and the same CLEAR policies.
 */
val XdIssue.sprints: XdMutableQuery<XdSprint> by xdLink0_N(XdSprint::issues,
        dbPropertyName = ISSUE_TO_SPRINT_ASSOCIATION_NAME,
        dbOppositePropertyName = SPRINT_TO_ISSUE_ASSOCIATION_NAME,
        onDelete = OnDeletePolicy.CLEAR,
        onTargetDelete = OnDeletePolicy.CLEAR)

// A sprint name is invalid if it matches a localized name of the current or default sprint in any locale.
fun isValidSprintName(name: String): Boolean {
    // Input is trimmed and lowercased with Locale.ROOT; localized names are lowercased but not
    // trimmed, so " SPRINT " is compared as "sprint".
    val trimmedSprintName = name.trim().toLowerCase(Locale.ROOT)

    val localizedNames = listOf(
            Localization.currentSprintKey,
            Localization.defaultSprintKey
    ).flatMap { key ->
        localizer.allLocales.map { locale -> localizer.getMsgInLocale(key, locale.locale).toLowerCase(Locale.ROOT) }
    }
    // True only when no localized variant of either key equals the normalized name.
    return !localizedNames.contains(trimmedSprintName)
}

/**
 * Without the explicit JVM name, this getter and the top-level function would both compile to
 * isValidSprintName(String) and clash.
 */
@get:JvmName("isValidSprintNameExt")
val String.isValidSprintName: Boolean get() = isValidSprintName(this)


/**
 * An extension stored on project versions as a nullable long, not related to XdSprint.startDate.
 */
var XdProjectVersion.startDate: Long? by xdNullableLongProp()
