/*
 * Looks up the shared script log cache bean by name on each access.
 */
package jetbrains.youtrack.scripts.log

import jetbrains.springframework.configuration.runtime.ServiceLocator

val scriptLogCache
    get() = ServiceLocator.getBean("scriptLogCache") as RollingQueueScriptLogCachingAppender
