package jetbrains.youtrack.api.context

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.EntityId
import jetbrains.youtrack.api.parser.OrderedEntitiesListener
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.parser.api.PrefixIterableKey
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdQuery

/**
 * Interface of context which is used for ObjectFilterStrategy to resolve next keys of context filtering.
 */
interface IContext {

    /**
     * Marks an issue folder as enclosing the current evaluation, so nested references to the same
     * folder can be detected.
     */
    fun pushEnclosingIssueFolder(issueFolder: XdEntity)

    /**
     * Must be paired with a preceding push of the same folder so the enclosing stack stays
     * balanced.
     */
    fun popEnclosingIssueFolder(issueFolder: XdEntity)

    /**
     * True while the folder has been pushed and not yet popped.
     */
    fun isEncloseByIssueFolder(issueFolder: XdEntity): Boolean

    /**
     * Checks whether current context permits to read user's information. Non read-only context should return
     * false.
     *
     * @return true if context permits to read user's information, else false.
     */
    fun canReadUsers(): Boolean

    /**
     * Retrieves selected issues if possible.
     *
     * @return iterable with selected issues or empty iterable.
     */
    val selectedIssues: Iterable<XdIssue>

    /**
     * Retrieves selected projects if possible.
     *
     * @return iterable with selected projects or empty iterable.
     */
    val selectedProjects: Iterable<XdProject>

    /**
     * Allows to check whether each selected project meets some predicate.
     *
     * @param matches function, which defines whether a selected project fits for some condition
     * @return true if all issues match function provided, false otherwise
     */
    fun allSelectedProjects(matches: (XdProject) -> Boolean): Boolean

    /**
     * Allows to check whether each selected issue meets some predicate
     *
     * @param matches function, which defines whether a selected issue fits for some condition
     * @return true if all issues match function provided, false otherwise
     */
    fun allSelectedIssues(matches: (XdIssue) -> Boolean): Boolean

    /**
     * Checks that selected issues have operation permission.
     *
     * @param operation to check.
     * @return true if all matched selected issues
     */
    fun isSelectedIssuesAccessible(operation: Operation): Boolean

    /**
     * Checks that selected issues belongs to N projects and have specified permissions in each project.
     *
     * @param operationsInProjects which reflects project and operation to have in the project.
     * @param failForMissingProject optional parameter responsible for result when some selected issue cannot
     * be matched with the `operationsInProjects` map.
     * @return true if all matched selected issues have specified operation in projects, otherwise false.
     * If there are any selected issues and `collectedProjects` is empty - false
     */
    fun isSelectedIssuesAccessible(operationsInProjects: Map<XdProject, Operation>,
                                   failForMissingProject: Boolean = true): Boolean

    /**
     * Retrieves projects relevant for this context.
     *
     * @return collection of project objects.
     */
    val contextProjects: Collection<XdProject>?

    /**
     * Retrieves user folders relevant for this context.
     *
     * @return collection of user folder objects.
     */
    val contextFolders: Iterable<XdIssueFolder>?

    /**
     * Sets folder objects which will be used when contextFolders is invoked.
     *
     * @param contextFolders to set.
     */
    fun setContextFolder(contextFolders: Iterable<XdIssueFolder>?)

    /**
     * Checks that this context supports working with drafts.
     *
     * @return true only if context supports draft. False by default.
     */
    fun containsDrafts(): Boolean

    /**
     * Defines whether parser should return simple values as is,
     * or quote them with [UserTypeValueKey].
     */
    var isQuotedValue: Boolean

    /**
     * Null when no parsing or suggesting is in progress.
     */
    var currentActivity: Activity?

    /**
     * Retrieves positive ids of projects relevant for this context.
     *
     * @return collection of ids of project objects.
     */
    val positiveProjectIds: Set<EntityId>

    /**
     * Excludes [XdVisibilityGroup] from output collection if current user should not have access to any such user-group.
     *
     * @param p   permission which have to be checked to have selected issues projects.
     * @param usr for which permission check will be performed.
     * @return true if project is project with UserGroup visibility it should be available to context user.
     */
    fun hasPermissionForSelectedIssuesProjects(p: Permission, usr: XdUser): Boolean

    /**
     * Shortcut for the parametrized version of this function with permission is XdNullPermission and user is current.
     *
     * @return true if project is project with UserGroup visibility it should be available to context user.
     */
    fun hasPermissionForSelectedIssuesProjects(p: Permission): Boolean

    /**
     * Whether the group can be shown to the context user.
     */
    fun isVisibleGroup(group: XdUserGroup): Boolean

    /**
     * Whether the selected issues carry the given tag.
     */
    fun selectedIssuesContainTag(tag: XdIssueFolder): Boolean

    /**
     * True when all selected issues belong to one project.
     */
    val isSelectedIssuesFromSameProject: Boolean

    /**
     * True when the context user reported every selected issue.
     */
    val isReporterOfAllSelectedIssues: Boolean

    /**
     * Whether the context user may add or remove the tag on every selected issue.
     */
    fun canTagUntagSelectedIssues(tag: XdIssueFolder): Boolean

    /**
     * Whether the group may be used as the visibility restriction for the selected issues.
     */
    fun canBeSetAsVisibleFor(group: XdUserGroup): Boolean

    /**
     * @return ordered issues listener to pass to search engine. Not null value is required to java script usage.
     */
    val orderedIssuesListener: OrderedEntitiesListener?

    fun getLinkedIssues(prototype: Entity?, outward: Boolean): XdQuery<XdIssue>

    /**
     * Filters keys that can stand alone as values; the result is a subset of the given keys.
     */
    fun filterAloneValueKeys(keys: Iterable<PrefixIterableKey<*>>): Iterable<PrefixIterableKey<*>>

    /**
     * Tells whether the parser is running a query or building suggestions, which can change what
     * keys are resolved.
     */
    enum class Activity {
        PARSING_QUERY,
        SUGGESTING_QUERY
    }
}
