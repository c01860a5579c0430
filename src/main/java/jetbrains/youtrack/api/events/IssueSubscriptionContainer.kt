package jetbrains.youtrack.api.events

import jetbrains.exodus.database.TransientEntity

/** Provides a way to create event source tickets for an issue and a user.
 */
interface IssueSubscriptionContainer {
    /** Create event source ticket containing specified issue and user.
     * @param issue request event source ticket for specified issue.
     * @param user recipient of the ticket
     * @return ticket id
     */
    fun createEventSourceTicket(issue: TransientEntity, user: TransientEntity): String
}
