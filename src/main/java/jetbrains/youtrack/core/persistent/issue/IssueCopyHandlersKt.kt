package jetbrains.youtrack.core.persistent.issue

import jetbrains.springframework.configuration.runtime.ServiceLocator

/**
 * Convenience method to quickly access the corresponding bean from Spring context.
 */
val issueCopyHandlers: IssueCopyHandlers
    get() = ServiceLocator.getBean("issueCopyHandlers") as IssueCopyHandlers
