package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.jetpass.notification.NotificationService
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.authmodule.CoreAuthModuleHolder

/**
 * Looked up lazily from the Spring context, so the context must be ready at first access.
 */
internal val notificationService: NotificationService by SpringUtils.bean()

internal val coreAuthModuleHolder: CoreAuthModuleHolder by SpringUtils.bean()
