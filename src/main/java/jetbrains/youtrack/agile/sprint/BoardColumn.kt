/*
 * Wraps one agile column for the board view, showing it read-only and narrowing a query of issues
 * to that column.
 */
package jetbrains.youtrack.agile.sprint

import jetbrains.gap.resource.metadata.DelegateProvider
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.youtrack.agile.persistence.filterIssues
import jetbrains.youtrack.agile.settings.AgileColumn
import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlinx.dnq.query.XdQuery

/**
 * A column of a board: the agile column whose values place issues in it.
 */
open class BoardColumn(private val _agileColumn: AgileColumn?) : DelegateProvider<BoardColumn>() {

    /**
     * Fails when built with a null column; filterIssues does too.
     */
    override val id: String get() = _agileColumn!!.id

    open val agileColumn: AgileColumn? by readOnlyDelegate { _agileColumn }

    /**
     * Returns a narrowed query rather than a loaded list of issues.
     */
    fun filterIssues(issues: XdQuery<XdIssue>): XdQuery<XdIssue> = _agileColumn!!.xdEntity.filterIssues(issues)

    override fun canAccess(): Boolean = true
}
