/*
 * Looks up the comment event source bean named commentAddEventSource through the service locator.
 */
package jetbrains.youtrack.event.source

import jetbrains.springframework.configuration.runtime.ServiceLocator

val issueCommentAddEventSource: CommentAddEventSource
    get() = ServiceLocator.getBean("commentAddEventSource") as CommentAddEventSource
