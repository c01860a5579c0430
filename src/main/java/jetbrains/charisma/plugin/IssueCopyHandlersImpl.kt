/*
 * Passes a copied issue to each registered IssueCopyHandler, in list order.
 */
package jetbrains.charisma.plugin

import jetbrains.youtrack.core.persistent.issue.IssueCopyHandlers
import jetbrains.youtrack.core.persistent.issue.XdIssue
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

/**
 * Runs every [IssueCopyHandler] when an issue is copied.
 */
@Component("issueCopyHandlers")
class IssueCopyHandlersImpl : IssueCopyHandlers {
    /**
     * Optional injection: with no handler beans the list stays empty, and copying runs nothing.
     */
    @Autowired(required = false)
    private var handlers: List<IssueCopyHandler> = emptyList()

    override fun handle(from: XdIssue, to: XdIssue) {
        handlers.forEach { it.handle(from, to) }
    }
}
