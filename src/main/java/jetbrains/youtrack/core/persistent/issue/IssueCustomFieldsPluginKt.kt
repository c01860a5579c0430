package jetbrains.youtrack.core.persistent.issue

import jetbrains.springframework.configuration.runtime.ServiceLocator

/**
 * Convenience method to quickly access the corresponding bean from Spring context.
 */
val issueCustomFieldsPlugin: IssueCustomFieldsPlugin
    get() = ServiceLocator.getBean("issueCustomFieldsPlugin") as IssueCustomFieldsPlugin
