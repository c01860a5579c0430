/*
 * A template named "custom" that only chooses the board's column field, via findColumnPrototype
 * for the builder's projects and the logged-in user, and creates no backlog query.
 */
package jetbrains.youtrack.agile.templates

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.agile.persistence.builder.AgileBoardBuilder
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.XdSavedQuery

object CustomAgileTemplate : AgileTemplate {
    override fun apply(builder: AgileBoardBuilder) = with(builder) {
        val currentUser = xdLoggedInUser
        val projects = projects
        withColumnsPrototype(findColumnPrototype(projects, currentUser))
    }

    /**
     * Always null, so getAgileBuilder passes null to withBacklog and no saved query is created.
     */
    override fun getBacklog(projects: Iterable<XdProject>, boardName: String, currentUser: XdUser): XdSavedQuery? =
        null

    override val name: String
        get() = "custom"

}
