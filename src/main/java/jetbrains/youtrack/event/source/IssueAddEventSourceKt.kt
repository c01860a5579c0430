/*
 * Fetches the issue creation event source bean by name from the service locator.
 */
@file:JvmName("IssueAddEventSourceKt")

package jetbrains.youtrack.event.source

import jetbrains.springframework.configuration.runtime.ServiceLocator

val issueAddEventSource: IssueAddEventSource
  get() = ServiceLocator.getBean("issueAddEventSource") as IssueAddEventSource
