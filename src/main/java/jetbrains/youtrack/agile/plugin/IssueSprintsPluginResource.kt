/*
 * Exposes an issue's sprints as its "sprints" REST sub-resource. invoke returns a getter that,
 * when read, asks IssueBoardsProvider for the issue's sprints with ignoreQuery left false. It
 * wraps each persistent sprint as a REST Sprint, and each element is served as a single value with
 * its own sub-resources.
 */
package jetbrains.youtrack.agile.plugin

import jetbrains.charisma.persistent.Issue
import jetbrains.charisma.plugin.PluginResource
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.SequenceGetter
import jetbrains.gap.resource.components.impl.delegate.SingleValueWithSubResources
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.agile.sprint.Sprint
import jetbrains.youtrack.gaprest.db.XodusDatabase
import kotlin.sequences.Sequence
import org.springframework.stereotype.Component

@Component
open class IssueSprintsPluginResource : PluginResource<Issue> {
    override val path: String = "sprints"

    /**
     * Resolved through the service locator on every access rather than injected once.
     */
    val issueBoardsProvider: IssueBoardsProvider
        get() = ServiceLocator.getBean("issueBoardsProvider") as IssueBoardsProvider

    override fun invoke(item: Issue): Any {
        return object : SequenceGetter<Sprint> {
            override fun getElementResource(element: Sprint): Any = SingleValueWithSubResources(element as Entity)

            override fun getAll(): Sequence<Sprint> =
                    issueBoardsProvider.getIssueSprints(item.xdEntity).asSequence().map { XodusDatabase.wrap(Sprint::class.java, it.entity) }
        }
    }
}
