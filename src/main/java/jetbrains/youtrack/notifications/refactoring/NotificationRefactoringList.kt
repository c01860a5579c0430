/*
 * Registers the two notification refactorings as the refactoring list bean, with persistent
 * notifications listed before REST notifications.
 */
package jetbrains.youtrack.notifications.refactoring

import jetbrains.youtrack.refactoring.RefactoringList
import org.springframework.stereotype.Component

@Component
class NotificationRefactoringList : RefactoringList() {
    init {
        refactorings = listOf(RefactoringTurnOnPersistentNotifications(), RefactoringTurnOnRestNotifications())
    }
}
