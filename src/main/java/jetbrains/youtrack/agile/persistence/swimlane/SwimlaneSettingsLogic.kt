package jetbrains.youtrack.agile.persistence.swimlane

import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.persistent.sortOrder.EntitySortOrder
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.agile.Localization
import jetbrains.youtrack.agile.persistence.getUnusedValueForProject
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.agile.sprint.Board
import jetbrains.youtrack.agile.sprint.row.BoardRow
import jetbrains.youtrack.agile.sprint.row.BoardSwimlanes
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.emptyQuery

interface SwimlaneSettingsLogic {
    val settings: XdSwimlaneSettings?
    /**
     * By default no issue passes this filter.
     */
    val swimlaneFilter: Function1<XdIssue, Boolean>
        get() = ({ issue: XdIssue -> false })

    fun getSwimlaneId(issue: XdIssue, sprint: XdSprint): Long
    fun addIssueToSwimlane(issue: XdIssue, swimlaneId: Long)
    fun makeOrphan(sprint: XdSprint, issue: XdIssue)
    /**
     * Makes the issue a task. The default implementation does nothing.
     * @see canCreateTaskInProject
     **/
    fun makeTask(issue: XdIssue) {}

    /**
     * Makes the issue a swimlane if a swimlane can be created, throws if the corresponding support is missing.
     * @see canCreateSwimlaneIssue
     **/
    fun makeSwimlane(issue: XdIssue) {
        // Implementations that support swimlane issues must override this; callers should check
        // canCreateSwimlaneIssue first.
        throw UnsupportedOperationException(Localization.cantMakeSwimlane())
    }

    fun getMakeOrphanMessage(issue: XdIssue): String?
    /**
     * @return true if the issue is a swimlane
     */
    fun isSwimlane(issue: XdIssue): Boolean {
        return false
    }

    /**
     * @return true if a swimlane issue can be created
     */
    fun canCreateSwimlaneIssue(): Boolean {
        return false
    }

    /**
     * @return true if a swimlane issue can be created in the project
     */
    fun canCreateSwimlaneIssueInProject(entity: XdProject): Boolean {
        return false
    }

    /**
     * @return true if a task can be created in the project
     */
    fun canCreateTaskInProject(project: XdProject): Boolean {
        // Tasks are allowed in any project unless an implementation restricts it, unlike swimlane
        // issues which are refused by default.
        return true
    }

    fun filterOrphans(issues: XdQuery<XdIssue>, sprint: XdSprint): XdQuery<XdIssue>
    fun filterSwimlanes(issues: XdQuery<XdIssue>, isSwimlane: Boolean): XdQuery<XdIssue> {
        // Swimlane issues are dropped entirely by default, since this logic has no swimlane
        // issues; non-swimlane queries pass through unchanged.
        return if (isSwimlane) XdIssue.emptyQuery() else issues
    }

    fun getRow(issue: XdIssue, sprint: XdSprint): BoardRow
    /**
     * Null means the issue does not form its own row on the board.
     */
    fun asSwimlane(issue: XdIssue, sprint: XdSprint, taskFilter: Iterable<Entity>?): BoardRow? {
        return null
    }

    fun getSwimlanes(board: Board): BoardSwimlanes
    fun getSwimlaneOrder(board: Board): EntitySortOrder<out BoardRow>
    fun getConfigurationErrors(): Collection<String> {
        return emptyList()
    }

    fun init() {}

    /**
     * @return null if the value can be removed from the issue, or a message if it cannot
     */
    fun getUsedValuesMessage(field: XdProjectCustomField, issue: XdIssue): String? {
        // A field that may be empty can always be cleared, and with no settings there are no
        // swimlane values to block the removal; both cases allow it.
        if (field.canBeEmpty || settings == null) {
            return null
        }
        // Removal is allowed only while the field still has some project value not taken by a
        // swimlane, so the card can fall to the orphans row; if every value is used, a message
        // naming the field is returned instead.
        return if (getUnusedValueForProject(
                field,
                settings?.stringValues ?: emptyList()
            ) != null
        ) {
            null
        } else {
            localizer.localizedMsg(
                "SwimlaneSettings.The_board_settings_do_not_let_you_add_cards_to_the_orphans_swimlane_All_of_the_available_values_that_are_stored_in_the_{0}_field_are_used_as_swimlanes_on_the_board_Add_the_card_to_a_swimlane_or_modify_the_swimlane_settings_for_the_board",
                field.prototype.presentation
            )
        }
    }
}
