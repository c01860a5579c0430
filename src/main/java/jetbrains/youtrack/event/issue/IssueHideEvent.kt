/*
 * Event for a hidden issue: JsonIgnore keeps the raw issue out of JSON output, while issue exposes
 * it as a HiddenIssue.
 */
package jetbrains.youtrack.event.issue

import com.fasterxml.jackson.annotation.JsonIgnore
import jetbrains.charisma.persistent.ITransactionDto
import jetbrains.charisma.persistent.Issue
import jetbrains.youtrack.event.liveupdate.EventType

class IssueHideEvent(
        @get:JsonIgnore val hiddenIssue: Issue? = null,
        private val transactionDto: ITransactionDto? = null,
        eventType: EventType? = null
) : IssueEvent(eventType) {
    override fun canAccess(): Boolean {
        return true
    }

    /**
     * A new HiddenIssue, paired with the transaction DTO, is created on every read.
     */
    val issue: HiddenIssue
        get() = HiddenIssue(hiddenIssue, transactionDto)

    override val id: String
        get() = hiddenIssue!!.id
}
