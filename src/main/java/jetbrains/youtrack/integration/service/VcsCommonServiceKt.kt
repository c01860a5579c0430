/*
 * Top-level handle to the VcsCommonService bean, fetched from the service locator.
 */
@file:JvmName("VcsCommonServiceKt")

package jetbrains.youtrack.integration.service

import jetbrains.springframework.configuration.runtime.ServiceLocator

val vcsCommonService: VcsCommonService = ServiceLocator.getBean("vcsCommonService") as VcsCommonService
