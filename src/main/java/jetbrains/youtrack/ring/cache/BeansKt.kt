/*
 * Top-level accessors that look up Spring beans by name through ServiceLocator on every read and
 * cast them to the expected type, so nothing is stored in these properties.
 */
package jetbrains.youtrack.ring.cache

import jetbrains.jetpass.dao.api.permissionCache.StringInterner
import jetbrains.springframework.configuration.runtime.ServiceLocator

val allProjectsCache: AllProjectsCache
    get() = ServiceLocator.getBean("allProjectsCache") as AllProjectsCache

val customFieldsPermissionsCache: CustomFieldsPermissionsCache
    get() = ServiceLocator.getBean("customFieldsPermissionsCache") as CustomFieldsPermissionsCache

val customFieldPermissionCacheInterner: StringInterner
    get() = ServiceLocator.getBean("customFieldPermissionCacheInterner") as StringInterner
