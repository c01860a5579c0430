/*
 * Holds the mutable state of one search or command evaluation (selected issues, optional explicit
 * projects, context folders and a list of enclosing folders) and answers permission and shape
 * questions over it. Most checks fetch the logged-in user on each call and return false when
 * nobody is logged in. Selected projects fall back to the projects of the selected issues, and
 * positive project ids prefer the folder projects over those. Callers set issues, projects and
 * folders before asking; nothing is cached.
 */
package jetbrains.youtrack.context

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.EntityId
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.OrderedEntitiesListener
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull
import jetbrains.youtrack.parser.api.PrefixIterableKey
import jetbrains.youtrack.persistent.isAccessible
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asQuery

/**
 * The context of a search or a command: the issues it is applied to (selected issues) and the issue folders
 * (projects, tags, saved searches) that narrow it. A context made without selected issues is read-only.
 */
open class Context(override val orderedIssuesListener: OrderedEntitiesListener? = null) : IContext {
    /**
     * Not a set: pushing one folder twice needs two pops, since remove drops only the first match.
     */
    private val enclosingIssueFolders = ArrayList<XdEntity>()
    /**
     * Null and empty differ: with null, positiveProjectIds falls back to selectedProjects; with an
     * empty list it is empty.
     */
    private var folders: Iterable<XdIssueFolder>? = null
    private var projects: Iterable<XdProject>? = null

    override var selectedIssues: Iterable<XdIssue> = emptyList()

    /**
     * The projects set for the context, or else the projects of the selected issues.
     */
    override var selectedProjects: Iterable<XdProject>
        get() = projects ?: selectedIssues.map { it.project }.distinct()
        set(value) {
            projects = value
        }

    override var isQuotedValue: Boolean = false

    override var currentActivity: IContext.Activity? = null

    private val user: XdUser? get() = xdLoggedInUserOrNull

    override fun pushEnclosingIssueFolder(issueFolder: XdEntity) {
        enclosingIssueFolders.add(issueFolder)
    }

    override fun popEnclosingIssueFolder(issueFolder: XdEntity) {
        enclosingIssueFolders.remove(issueFolder)
    }

    override fun isEncloseByIssueFolder(issueFolder: XdEntity): Boolean = enclosingIssueFolders.contains(issueFolder)

    override fun canReadUsers(): Boolean = !selectedIssues.any()

    override fun allSelectedProjects(matches: (XdProject) -> Boolean): Boolean = selectedProjects.all(matches)

    override fun allSelectedIssues(matches: (XdIssue) -> Boolean): Boolean = selectedIssues.all(matches)

    override fun isSelectedIssuesAccessible(operation: Operation): Boolean {
        // No logged-in user means no access, even with no selected issues; with a user and no
        // issues, all gives true.
        val user = user ?: return false
        return selectedIssues.all { it.isAccessible(operation, user) }
    }

    override fun isSelectedIssuesAccessible(operationsInProjects: Map<XdProject, Operation>, failForMissingProject: Boolean): Boolean {
        val user = user ?: return false
        // An empty map with issues selected fails at once, whatever failForMissingProject says.
        if (selectedIssues.any() && operationsInProjects.isEmpty()) {
            return false
        }
        return selectedIssues.all { issue ->
            val operation = operationsInProjects[issue.project]
            // A project missing from the map passes unless failForMissingProject is set; for
            // example, issues in P1 and P2 with only P1 mapped let the P2 issue pass when the flag
            // is false.
            if (operation == null) !failForMissingProject else issue.isAccessible(operation, user)
        }
    }

    /**
     * The projects among the context folders; null when the context has no folders.
     */
    override val contextProjects: Collection<XdProject>?
        get() = folders?.filterIsInstance<XdProject>()

    override val contextFolders: Iterable<XdIssueFolder>?
        get() = folders

    override fun setContextFolder(contextFolders: Iterable<XdIssueFolder>?) {
        folders = contextFolders
    }

    override fun containsDrafts(): Boolean = false

    override val positiveProjectIds: Set<EntityId>
        get() = (contextProjects ?: selectedProjects.toList()).map { it.entityId }.toSet()

    override fun hasPermissionForSelectedIssuesProjects(p: Permission, usr: XdUser): Boolean =
        selectedProjects.all { usr.hasPermissionInProject(p, it) }

    override fun hasPermissionForSelectedIssuesProjects(p: Permission): Boolean {
        val user = user ?: return false
        return hasPermissionForSelectedIssuesProjects(p, user)
    }

    override fun isVisibleGroup(group: XdUserGroup): Boolean {
        val user = user ?: return false
        return group.isAccessible(Operation.READ, user)
    }

    override fun selectedIssuesContainTag(tag: XdIssueFolder): Boolean =
        selectedIssues.all { issue -> issue.entity.getLinks("tags").any { it == tag.entity } }

    override val isSelectedIssuesFromSameProject: Boolean
        get() = selectedIssues.map { it.project }.distinct().size <= 1

    override val isReporterOfAllSelectedIssues: Boolean
        get() {
            val user = user ?: return false
            // With a user and no selected issues, the result is true.
            return selectedIssues.all { it.reporter == user }
        }

    override fun canTagUntagSelectedIssues(tag: XdIssueFolder): Boolean {
        val user = user ?: return false
        // Needs UPDATE on the tag but only READ on each issue.
        return tag.isAccessible(Operation.UPDATE, user) && selectedIssues.all { it.isAccessible(Operation.READ, user) }
    }

    /**
     * A group can limit the visibility of the selected issues when the user can read it and update the issues.
     */
    override fun canBeSetAsVisibleFor(group: XdUserGroup): Boolean =
        isVisibleGroup(group) && isSelectedIssuesAccessible(Operation.UPDATE)

    /**
     * The issues linked to the selected issues by the links of the prototype, in the given direction.
     */
    override fun getLinkedIssues(prototype: Entity?, outward: Boolean): XdQuery<XdIssue> {
        val linkName = prototype?.getProperty(if (outward) "outward" else "inward") as? String
        // The link name comes from the prototype's outward or inward property; a missing or
        // non-string value gives an empty query, and an issue linked from several selected issues
        // appears once.
        val linked = if (linkName == null) emptyList() else selectedIssues.flatMap { it.entity.getLinks(linkName) }.distinct()
        return linked.asQuery(XdIssue)
    }

    override fun filterAloneValueKeys(keys: Iterable<PrefixIterableKey<*>>): Iterable<PrefixIterableKey<*>> = keys
}
