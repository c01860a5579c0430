package jetbrains.youtrack.zendesk

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.notifications.AbstractNotificationGroup

/**
 * Resolves the bean by name on each call, so it only works once the Spring context holding
 * "ticketSharingInfoService" is running.
 */
fun getTicketSharingInfoService(): TicketSharingInfoService = ServiceLocator.getBean("ticketSharingInfoService") as TicketSharingInfoService

fun getZendeskIssueLinksProvider(): ZendeskLinksProvider = ServiceLocator.getBean("zendeskIssueLinksProvider") as ZendeskLinksProvider

fun getZendeskGroup(): AbstractNotificationGroup = ServiceLocator.getBean("zendeskGroup") as AbstractNotificationGroup
