/*
 * Exposes an issue's work items as the "workItems" property for workflow value resolution. One
 * builder, set up when the factory is constructed, supplies a getter, a change check and
 * added/removed link getters, all filtered through issueWorkItemSecurityService. create() binds
 * that builder to the "TIME_TRACKING" association, the same link that added() and removed() read.
 * The change check looks at edited items first, then at added links, then at removed links.
 */
package jetbrains.youtrack.timetracking.plugin

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.exodus.entitystore.EntityIterable
import jetbrains.exodus.query.metadata.EntityMetaData
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.workflow.ValueResolverBuilder
import jetbrains.youtrack.api.workflow.ValueResolverBuilderFactory
import jetbrains.youtrack.api.workflow.wrappers.IterableWrapperFactory
import jetbrains.youtrack.api.workflow.wrappers.PropertyValueResolver
import jetbrains.youtrack.api.workflow.wrappers.SpecificPropertyValueResolverFactory
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.gaprest.transientEntityStore
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem
import jetbrains.youtrack.timetracking.persistence.workItems
import kotlinx.dnq.toXd
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.util.getAddedLinks
import kotlinx.dnq.util.getRemovedLinks
import kotlinx.dnq.util.hasChanges

class IssueWorkItemsPropertyValueResolverFactory : SpecificPropertyValueResolverFactory {
    override val typeName: String
        get() = XdIssue.entityType

    override val propertyName: String
        get() = "workItems"

    /**
     * The builder bean is fetched from ServiceLocator during construction, so it must already be
     * registered by the time this factory is instantiated.
     */
    private val builder: ValueResolverBuilder<XdIssue> = (ServiceLocator.getBean("valueResolverBuilderFactory") as ValueResolverBuilderFactory).create(XdIssue).also {
        it.typeName = typeName
        it.propertyName = propertyName
        it.getter = lambda@{ issue: XdIssue -> accessibleWorkItems(issue).map(IssueWorkItemsPropertyValueResolverFactoryBuilderClosure1x1x1) }
        it.changedDelegate = lambda@{ issue: XdIssue ->
            val transientEntityStore = transientEntityStore
            // The !! makes this throw when the current thread has no session, so the change check
            // must run inside a transaction.
            val threadSession = transientEntityStore.threadSession!!
            // This is a cheap test on the transaction's affected entity types. It lets the
            // per-item hasChanges scan below be skipped entirely when no work item was touched.
            val transactionContainsEditedWorkItems = XdIssueWorkItem.entityType in threadSession.transientChangesTracker.affectedEntityTypes
            when {
                // Because && short-circuits, the scan runs only when the type was touched. An
                // edited item counts only if it passes the access check, and any() stops at the
                // first match.
                transactionContainsEditedWorkItems && accessibleWorkItems(issue) { it.hasChanges() }.any() -> true
                added(issue).isNotEmpty() -> true
                removed(issue).isNotEmpty() -> true
                else -> false
            }
        }
        it.addedLinksGetter = ::added
        it.removedLinksGetter = ::removed
    }

    override fun create(iterableWrapperFactory: IterableWrapperFactory, project: XdProject?, entityMetaData: EntityMetaData, propertyName: String): PropertyValueResolver {
        // The association end "TIME_TRACKING" ties the resolver to the same link that added() and
        // removed() inspect.
        return builder.buildReferencePropertyValueResolver(iterableWrapperFactory, project, entityMetaData.getAssociationEndMetaData("TIME_TRACKING"))
    }

    private fun accessibleWorkItems(issue: XdIssue, filter: (XdIssueWorkItem) -> Boolean = { true }): Sequence<XdIssueWorkItem> {
        // The project is loaded only once an item passes the caller's filter. If no item reaches
        // the access check, issue.project is never read.
        val project by lazy(LazyThreadSafetyMode.NONE) { issue.project }
        val securityService = issueWorkItemSecurityService
        return issue.workItems.asSequence().filter { filter(it) && securityService.isAccessible(it, project) }
    }

    private fun added(issue: XdIssue) = filterLinks(issue.getAddedLinks("TIME_TRACKING"), issue)

    private fun removed(issue: XdIssue) = filterLinks(issue.getRemovedLinks("TIME_TRACKING"), issue)

    private fun filterLinks(links: EntityIterable, issue: XdIssue): List<XdIssueWorkItem> {
        val project by lazy(LazyThreadSafetyMode.NONE) { issue.project }
        // The logged-in user is read once and reused for every link checked below.
        val xdLoggedInUser = xdLoggedInUser
        // Links of other entity types under "TIME_TRACKING" are dropped; each remaining item is
        // kept only if the logged-in user may read it, as in the getter.
        return links.filter { it.type == XdIssueWorkItem.entityType }.map { it.toXd<XdIssueWorkItem>() }.filter {
            issueWorkItemSecurityService.isAccessible(it, project, Operation.READ, xdLoggedInUser)
        }
    }
}
