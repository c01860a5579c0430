package jetbrains.youtrack.notifications.refactoring

import jetbrains.charisma.persistent.xdNotificationsConfig
import jetbrains.youtrack.refactoring.XdRefactoring

/**
 * Turns on the REST export of the stored notifications (`/api/users/notifications`), as
 * RefactoringTurnOnPersistentNotifications turns on storing them; once.
 */
open class RefactoringTurnOnRestNotifications : XdRefactoring() {
    override fun apply() {
        xdNotificationsConfig.enableRestNotifications = true
        markApplied()
    }
}
