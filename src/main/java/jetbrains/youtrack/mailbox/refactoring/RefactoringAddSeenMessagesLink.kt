/*
 * Walks all stored seen messages and links each one to the issue and comment it refers to, then
 * marks the refactoring applied.
 */
package jetbrains.youtrack.mailbox.refactoring

import jetbrains.youtrack.mailbox.persistence.XdSeenMessage
import jetbrains.youtrack.mailbox.persistence.getEmailMessages
import jetbrains.youtrack.mailbox.persistence.setEmailMessage
import jetbrains.youtrack.refactoring.XdRefactoring
import jetbrains.youtrack.refactoring.processInBatches

class RefactoringAddSeenMessagesLink : XdRefactoring() {
    override fun apply() {
        XdSeenMessage.all().processInBatches("Processing seen emails: %d") { message ->
            message.issue?.getEmailMessages()?.add(message)
            message.comment?.setEmailMessage(message)
        }
        // Runs only after the loop, so an exception while processing leaves the refactoring
        // unmarked.
        markApplied()
    }
}
