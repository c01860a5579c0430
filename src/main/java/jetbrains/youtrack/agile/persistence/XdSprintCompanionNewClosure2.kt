/*
 * Fills a new XdSprint from the values captured at construction. It links the sprint to its agile,
 * names it, gives it a fresh issue sort order and sets its interval, then runs the optional init
 * block. Because init runs last, it sees every field already set and may overwrite any of them.
 */
package jetbrains.youtrack.agile.persistence

import jetbrains.youtrack.core.persistent.order.XdSortOrder

internal class XdSprintCompanionNewClosure2 : kotlin.Function1<jetbrains.youtrack.agile.persistence.XdSprint, kotlin.Unit> {
    private val agile: jetbrains.youtrack.agile.persistence.XdAgile
    private val name: String
    private val start: Long?
    private val finish: Long?
    private val init: ((jetbrains.youtrack.agile.persistence.XdSprint) -> kotlin.Unit)?

    constructor(
        agile: jetbrains.youtrack.agile.persistence.XdAgile,
        name: String,
        start: Long?,
        finish: Long?,
        init: ((jetbrains.youtrack.agile.persistence.XdSprint) -> kotlin.Unit)?
    ) {
        this.agile = agile
        this.name = name
        this.start = start
        this.finish = finish
        this.init = init
    }

    override fun invoke(sprint: jetbrains.youtrack.agile.persistence.XdSprint) {
        sprint.agile = this.agile
        sprint.name = this.name
        sprint.issuesSortOrder = XdSortOrder.new()
        sprint.setInterval(this.start, this.finish)
        // A null init skips this step, and the sprint keeps only the fields set above.
        if (this.init != null) {
            this.init.invoke(sprint)
        }
    }
}
