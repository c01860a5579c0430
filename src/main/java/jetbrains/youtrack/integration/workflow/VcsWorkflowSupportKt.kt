/*
 * Exposes the VcsWorkflowSupport bean as a top-level property.
 */
@file:JvmName("VcsWorkflowSupportKt")

package jetbrains.youtrack.integration.workflow

import jetbrains.springframework.configuration.runtime.ServiceLocator

/**
 * Looked up by name on every read.
 */
val vcsWorkflowSupport: VcsWorkflowSupport get() = ServiceLocator.getBean("vcsWorkflowSupport") as VcsWorkflowSupport
