/*
 * Top-level accessors that fetch the mailbox notification data property beans from the Spring
 * context by bean name and cast each one to its concrete class. Each call does a fresh lookup
 * through ServiceLocator, so the context must be running before any of them is used. The names
 * match Spring's default bean names for the @Component classes of the same name.
 */
package jetbrains.youtrack.mailbox.notifications

/**
 * If a bean under this name has a different class, the cast throws ClassCastException.
 */
fun getFromEmailNotificationProperty() = (jetbrains.springframework.configuration.runtime.ServiceLocator.getBean("fromEmailNotificationProperty") as jetbrains.youtrack.mailbox.notifications.FromEmailNotificationProperty)

fun getNewUserNotificationProperty() = (jetbrains.springframework.configuration.runtime.ServiceLocator.getBean("newUserNotificationProperty") as jetbrains.youtrack.mailbox.notifications.NewUserNotificationProperty)

fun getRuleMaintainerNotificationProperty() = (jetbrains.springframework.configuration.runtime.ServiceLocator.getBean("ruleMaintainerNotificationProperty") as jetbrains.youtrack.mailbox.notifications.RuleMaintainerNotificationProperty)

fun getPasswordNotificationProperty() = (jetbrains.springframework.configuration.runtime.ServiceLocator.getBean("passwordNotificationProperty") as jetbrains.youtrack.mailbox.notifications.PasswordNotificationProperty)

fun getInReplyTextNotificationProperty() = (jetbrains.springframework.configuration.runtime.ServiceLocator.getBean("inReplyTextNotificationProperty") as jetbrains.youtrack.mailbox.notifications.InReplyTextNotificationProperty)

fun getErrorMessageNotificationProperty() = (jetbrains.springframework.configuration.runtime.ServiceLocator.getBean("errorMessageNotificationProperty") as jetbrains.youtrack.mailbox.notifications.ErrorMessageNotificationProperty)

fun getIssueIdNotificationProperty() = (jetbrains.springframework.configuration.runtime.ServiceLocator.getBean("issueIdNotificationProperty") as jetbrains.youtrack.mailbox.notifications.IssueIdNotificationProperty)
