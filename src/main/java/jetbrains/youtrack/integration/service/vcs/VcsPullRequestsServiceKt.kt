/*
 * Top-level property that fetches the VcsPullRequestsService bean by name on each access.
 */
@file:JvmName("VcsPullRequestsServiceKt")

package jetbrains.youtrack.integration.service.vcs

import jetbrains.springframework.configuration.runtime.ServiceLocator

val vcsPullRequestsService: VcsPullRequestsService
    get() = ServiceLocator.getBean("vcsPullRequestsService") as VcsPullRequestsService
