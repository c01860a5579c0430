/*
 * Fixes the JVM class name for this file's getter, which fetches the previewTestDataBuilder bean
 * on every read.
 */
@file:JvmName("NotificationTestDataBuilderKt")

package jetbrains.youtrack.api.notifications

import jetbrains.springframework.configuration.runtime.ServiceLocator

val previewTestDataBuilder: NotificationTestDataBuilder
    get() = ServiceLocator.getBean("previewTestDataBuilder") as NotificationTestDataBuilder
