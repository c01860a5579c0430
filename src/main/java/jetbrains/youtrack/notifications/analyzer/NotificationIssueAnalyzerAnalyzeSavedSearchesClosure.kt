/*
 * When invoked, builds a message saying that analysis of the saved query was skipped because it
 * refers to an abandoned search request, naming the entity ids of the query and of its owner.
 */
package jetbrains.youtrack.notifications.analyzer

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.XdSavedQuery

internal class NotificationIssueAnalyzerAnalyzeSavedSearchesClosure(
    private val savedQuery: XdSavedQuery,
    private val queryOwner: XdUser
) : () -> Any? {
    override fun invoke(): Any? {
        return "Skipped analysis of saved search ${savedQuery.entityId}, " +
                "it refers to abandoned search request for user ${queryOwner.entityId}"
    }
}
