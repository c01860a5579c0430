/*
 * Exposes named Spring beans as top-level properties, with JvmName fixing the Java class name to
 * BeansKt.
 */
@file:JvmName("BeansKt")

package jetbrains.youtrack.ring.export

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.ring.export.adapter.HubAdapterFactory
import jetbrains.youtrack.ring.export.dto.RoleJsonBuilder
import jetbrains.youtrack.ring.export.dto.UserDetailJsonBuilder

/**
 * Each getter looks the bean up again on every access. A bean of another type makes the cast
 * throw.
 */
val hubAdapterFactory: HubAdapterFactory
    get() = ServiceLocator.getBean("hubAdapterFactory") as HubAdapterFactory
val roleJsonBuilder: RoleJsonBuilder
    get() = ServiceLocator.getBean("roleJsonBuilder") as RoleJsonBuilder
val userDetailJsonBuilder: UserDetailJsonBuilder
    get() = ServiceLocator.getBean("userDetailJsonBuilder") as UserDetailJsonBuilder
