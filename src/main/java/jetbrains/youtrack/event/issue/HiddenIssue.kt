/*
 * Resource exposing a hidden issue by its id, optionally together with the transaction behind it.
 */
package jetbrains.youtrack.event.issue

import jetbrains.charisma.persistent.ITransactionDto
import jetbrains.charisma.persistent.Issue
import jetbrains.charisma.persistent.Transaction
import jetbrains.gap.resource.Entity

class HiddenIssue constructor(private val hiddenIssue: Issue? = null, private val transactionDto: ITransactionDto? = null) : Entity() {
    override fun canAccess(): Boolean {
        return true
    }

    override val id: String
        get() = hiddenIssue!!.id

    /**
     * Builds a new Transaction from the DTO on each call; returns null when no DTO was given.
     */
    fun getTransaction(): Transaction? {
        return if (transactionDto != null) Transaction(transactionDto) else null
    }
}
