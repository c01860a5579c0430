/*
 * Assembles a new agile board configuration for the logged-in user from a list of projects.
 * getAgileBuilder drives the flow: createBuilder sets projects, a unique name, the creator, access
 * settings and extensions, then the template's apply adds its own setup, and finally a backlog
 * saved query named after the board is attached. Access settings are given only when the user may
 * update every project; visibility also needs the share permission. Names are made unique against
 * existing boards and the user's saved queries.
 */
package jetbrains.youtrack.agile.templates

import jetbrains.charisma.customfields.complex.state.singleStateFieldType
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.charisma.service.UniqueNameUtil
import jetbrains.charisma.service.userProfileService
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.builder.AgileAccessSettings
import jetbrains.youtrack.agile.persistence.builder.AgileBoardBuilder
import jetbrains.youtrack.agile.persistence.builder.AgileBoardBuilderExtension
import jetbrains.youtrack.agile.persistence.getAvailableColumnFields
import jetbrains.youtrack.agile.persistence.swimlane.generateBacklogQuery
import jetbrains.youtrack.agile.plugin.agileTemplatesService
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.persistent.XdSavedQuery
import jetbrains.youtrack.persistent.XdWatchFolder
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.isEmpty
import kotlinx.dnq.query.query

interface AgileTemplate {
    val name: String

    /**
     * The name is read back from the builder after createBuilder, so the backlog name and query
     * follow the generated board name; an empty string is passed if the name is null.
     */
    fun getAgileBuilder(projects: List<XdProject>): AgileBoardBuilder {
        val currentUser = xdLoggedInUser
        val builder = createBuilder(projects, currentUser)

        return apply(builder).withBacklog(getBacklog(projects, builder.name ?: "", currentUser))
    }

    fun apply(builder: AgileBoardBuilder): AgileBoardBuilder

    val extensions: Collection<AgileBoardBuilderExtension>?
        get() = agileTemplatesService.suitableExtensions(this)

    fun createBuilder(projects: List<XdProject>, currentUser: XdUser): AgileBoardBuilder {
        return AgileBoardBuilder()
                .withProjects(projects)
                .withName(getAgileName(projects))
                .withCreator(currentUser)
                .withUpdatableBy(getUpdateSettings(currentUser, projects))
                .withVisibleFor(getVisibilitySettings(currentUser, projects))
                .withExtensions(extensions)
    }

    /**
     * Project names are joined with ", ", and an empty list falls back to "agile"; the predicate
     * reports a candidate as free when no board has that name.
     */
    fun getAgileName(projects: Iterable<XdProject>): String {
        val base = projects.joinToString {
            it.name
        }.takeIf { it.isNotEmpty() } ?: "agile"
        return UniqueNameUtil.generateUniqueName(base) {
            XdAgile.query(XdAgile::name eq it).isEmpty
        }
    }

    /**
     * Null means no visibility setting is applied; it is returned unless the user can update all
     * projects and also holds SHARE_WATCH_FOLDER.
     */
    fun getVisibilitySettings(currentUser: XdUser, projects: Iterable<XdProject>): AgileAccessSettings? {
        if (canUpdateAllProjects(currentUser, projects) && currentUser.hasPermission(Permission.SHARE_WATCH_FOLDER)) {
            return AgileAccessSettings(true)
        }
        return null
    }

    fun canUpdateAllProjects(currentUser: XdUser, projects: Iterable<XdProject>): Boolean {
        return currentUser.hasPermissionInProject(Permission.UPDATE_PROJECT, *projects.toList().toTypedArray())
    }

    fun getUpdateSettings(currentUser: XdUser, projects: Iterable<XdProject>): AgileAccessSettings? {
        if (canUpdateAllProjects(currentUser, projects)) {
            return AgileAccessSettings(true)
        }
        return null
    }

    /**
     * Prefers the first available field of the single-state type, falls back to the first
     * available field of any type, and gives null when there are none.
     */
    fun findColumnPrototype(
            projects: Iterable<XdProject>,
            currentUser: XdUser
    ): XdCustomFieldPrototype? {
        val availableColumnFields = getAvailableColumnFields(projects, currentUser)
        return availableColumnFields.find { it.type == singleStateFieldType } ?:
            availableColumnFields.firstOrNull()
    }

    /**
     * For board "Sprint" with projects A and B the base is "Sprint (A, B) Backlog", passed through
     * toValidName and then made unique among the logged-in user's saved queries.
     */
    fun getBacklogName(projects: Iterable<XdProject>, boardName: String): String {
        val projectsSuffix = " (" + projects.joinToString { it.shortName } + ")"
        val name = XdWatchFolder.toValidName(boardName + projectsSuffix + " Backlog")
        return UniqueNameUtil.generateUniqueName(name) {
            userProfileService.getSearchRequest(xdLoggedInUser).savedQueries.query(XdSavedQuery::name eq it).isEmpty
        }
    }

    /**
     * A saved query is created only when the generated query is non-empty and the user holds
     * CREATE_WATCH_FOLDER; otherwise the board gets no backlog.
     */
    fun getBacklog(projects: Iterable<XdProject>, boardName: String, currentUser: XdUser): XdSavedQuery? {
        val query = generateBacklogQuery(projects, boardName)
        return if (query.isNotEmpty() && currentUser.hasPermission(Permission.CREATE_WATCH_FOLDER)) {
            userProfileService.getSearchRequest(currentUser).save(getBacklogName(projects, boardName), null, query)
        } else {
            null;
        }
    }

}
