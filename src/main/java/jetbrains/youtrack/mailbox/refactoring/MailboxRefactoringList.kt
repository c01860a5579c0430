/*
 * Registers the mailbox refactorings as a Spring component; the list holds exactly one
 * refactoring.
 */
package jetbrains.youtrack.mailbox.refactoring

import jetbrains.youtrack.refactoring.RefactoringList
import org.springframework.stereotype.Component

@Component
class MailboxRefactoringList : RefactoringList() {
    init {
        refactorings = listOf(RefactoringAddSeenMessagesLink())
    }
}
