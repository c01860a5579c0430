/*
 * Builds absolute commit links by joining the processor's server URL with a relative path defined
 * by the subclass; change records resolve through their version.
 */
package jetbrains.youtrack.integration.vcs.impl

import jetbrains.youtrack.integration.persistence.vcs.XdVcsChange
import jetbrains.youtrack.integration.service.AbstractVcsUrlProvider
import jetbrains.youtrack.integration.vcs.persistence.XdVcsHostingChangesProcessor

abstract class AbstractVcsHostingUrlProvider<PROCESSOR : XdVcsHostingChangesProcessor> : AbstractVcsUrlProvider<PROCESSOR>() {
    fun urlOf(processor: PROCESSOR, hash: String): String {
        // Stripping a trailing slash from the server URL leaves exactly one slash before the
        // relative part.
        return "${processor.server.let { it.url.removeSuffix("/") }}/${relativeVcsURL(processor, hash)}"
    }

    abstract fun relativeVcsURL(processor: PROCESSOR, hash: String?): String

    override fun relativeVcsURL(processor: PROCESSOR, vcsItem: XdVcsChange): String
            = relativeVcsURL(processor, vcsItem.version)
}
