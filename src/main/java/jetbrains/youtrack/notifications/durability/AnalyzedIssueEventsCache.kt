/*
 * Registers the issue event cache as the bean that analyzedIssueEventsCache looks up by name.
 */
package jetbrains.youtrack.notifications.durability

import jetbrains.youtrack.core.annotations.LocalScoped
import org.springframework.stereotype.Component

@LocalScoped
@Component("analyzedIssueEventsCache")
class AnalyzedIssueEventsCache : AnalyzedEventsCache()
