/*
 * Each getter looks up its bean by name through ServiceLocator on every access and casts it to its
 * interface.
 */
package jetbrains.youtrack.api.service

import jetbrains.springframework.configuration.runtime.ServiceLocator

val issueByIdProvider get() = ServiceLocator.getBean("issueByIdProvider") as IssueByIdProvider
val userGroupService get() = ServiceLocator.getBean("userGroupService") as UserGroupService
