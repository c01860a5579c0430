/*
 * Wraps a caller's init block so that each new XdSprint gets a fresh XdSortOrder for its issues
 * before that block runs.
 */
package jetbrains.youtrack.agile.persistence

import jetbrains.youtrack.core.persistent.order.XdSortOrder

internal class XdSprintCompanionNewClosure : kotlin.Function1<jetbrains.youtrack.agile.persistence.XdSprint, kotlin.Unit> {
    private val init: ((jetbrains.youtrack.agile.persistence.XdSprint) -> kotlin.Unit)

    constructor(
        init: ((jetbrains.youtrack.agile.persistence.XdSprint) -> kotlin.Unit)
    ) {
        this.init = init
    }

    override fun invoke(sprint: jetbrains.youtrack.agile.persistence.XdSprint) {
        // This is assigned first so that init can read or replace the new sort order.
        sprint.issuesSortOrder = XdSortOrder.new()
        this.init(sprint)
    }
}
