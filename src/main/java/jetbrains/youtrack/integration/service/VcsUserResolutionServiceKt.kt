/*
 * Exposes the user resolution service as a top-level value, looked up once at class
 * initialization.
 */
@file:JvmName("VcsUserResolutionServiceKt")

package jetbrains.youtrack.integration.service

import jetbrains.springframework.configuration.runtime.ServiceLocator

val vcsUserResolutionService = ServiceLocator.getBean("vcsUserResolutionService") as VcsUserResolutionService
