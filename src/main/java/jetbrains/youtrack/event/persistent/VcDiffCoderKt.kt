/*
 * Looks up the vcDiffCoder bean from ServiceLocator on every read.
 */
@file:JvmName("VcDiffCoderKt")

package jetbrains.youtrack.event.persistent

import jetbrains.springframework.configuration.runtime.ServiceLocator

val vcDiffCoder: VcDiffCoder
    get() = ServiceLocator.getBean("vcDiffCoder") as VcDiffCoder
