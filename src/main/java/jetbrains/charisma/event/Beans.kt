/*
 * Looks up the event issue listener bean by name on every read.
 */
package jetbrains.charisma.event

import jetbrains.springframework.configuration.runtime.ServiceLocator

val eventIssueListener: IEventIssueListener
    get() = ServiceLocator.getBean("eventIssueListener") as IEventIssueListener
