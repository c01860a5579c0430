/*
 * Exposes three user-related beans as top-level properties. Each read looks the bean up in
 * ServiceLocator by name and casts it, so nothing is cached here.
 */
@file:JvmName("BeansKt")

package jetbrains.youtrack.api.user

import jetbrains.springframework.configuration.runtime.ServiceLocator

val userGroupMergeHandlers: UserGroupMergeHandlers
    get() = ServiceLocator.getBean("userGroupMergeHandlers") as UserGroupMergeHandlers

val userMergeHandlers: UserMergeHandlers
    get() = ServiceLocator.getBean("userMergeHandlers") as UserMergeHandlers

val userAnonymizationService: UserAnonymizationService
    get() = ServiceLocator.getBean("userAnonymizationService") as UserAnonymizationService
