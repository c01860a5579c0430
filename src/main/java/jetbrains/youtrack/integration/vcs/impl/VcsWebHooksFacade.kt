/*
 * Declares the per-hosting webhook and import operations on a changes processor. It also exposes a
 * property that fetches the VcsHostingsServiceRegistry bean from ServiceLocator on every read.
 */
package jetbrains.youtrack.integration.vcs.impl

import java.util.Locale
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.integration.vcs.CredentialsDTO
import jetbrains.youtrack.integration.vcs.persistence.XdVcsHostingChangesProcessor

interface VcsWebHooksFacade<PROCESSOR : XdVcsHostingChangesProcessor> {
    fun ping(processor: PROCESSOR)

    fun createHook(processor: PROCESSOR)

    fun deleteHook(processor: PROCESSOR, credentials: CredentialsDTO)

    fun addPullRequestSupport(processor: PROCESSOR)

    fun runImport(processor: PROCESSOR, onlyPullRequests: Boolean)
}

val vcsHostingsServiceRegistry: VcsHostingsServiceRegistry
    get() = ServiceLocator.getBean(
            VcsHostingsServiceRegistry::class.java.simpleName.let {
                // The bean name is the simple class name with its first character lowercased, so
                // VcsHostingsServiceRegistry becomes vcsHostingsServiceRegistry; Locale.ROOT keeps
                // this independent of the default locale.
                it.take(1).lowercase(Locale.ROOT) + VcsHostingsServiceRegistry::class.java.simpleName.drop(1)
            }
    ) as VcsHostingsServiceRegistry
