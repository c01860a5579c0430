/*
 * Exposes the analyzer bean as a top-level property, looked up from the Spring service locator on
 * every access.
 */
package jetbrains.youtrack.notifications.analyzer

import jetbrains.springframework.configuration.runtime.ServiceLocator

val notificationIssueAnalyzer: NotificationIssueAnalyzer
    get() = ServiceLocator.getBean("notificationIssueAnalyzer") as NotificationIssueAnalyzer
