@file:JvmName("VcsWorkflowSupportKt")

package jetbrains.youtrack.integration.workflow

import jetbrains.springframework.configuration.runtime.ServiceLocator

/**
 * Looks the bean up by the name "vcsWorkflowSupport"; the cast fails if that bean has another
 * type.
 */
fun getVcsWorkflowSupport(): VcsWorkflowSupport = ServiceLocator.getBean("vcsWorkflowSupport") as VcsWorkflowSupport
