package jetbrains.charisma.persistent

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.persistent.issue.XdIssue
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

val externalLinksProviders: ExternalLinksProviders
    get() = ServiceLocator.getBean("externalLinksProviders") as ExternalLinksProviders

/**
 * Links an issue to the issue or similar object it stands for in a third-party system.
 */
interface ExternalLinksProvider {
    /**
     * The visible ID of the issue in the third-party system; null when the issue did not come from it.
     */
    fun getIssueKey(issue: XdIssue): String?

    fun getIssueUrl(issue: XdIssue): String?
}

/**
 * All [ExternalLinksProvider]s of the context.
 */
@Component("externalLinksProviders")
class ExternalLinksProviders {
    @Autowired(required = false)
    private var providers: List<ExternalLinksProvider> = emptyList()

    /**
     * The provider of the third-party system that the issue came from, if any.
     */
    fun forIssue(issue: XdIssue): ExternalLinksProvider? = providers.firstOrNull { it.getIssueKey(issue) != null }
}
