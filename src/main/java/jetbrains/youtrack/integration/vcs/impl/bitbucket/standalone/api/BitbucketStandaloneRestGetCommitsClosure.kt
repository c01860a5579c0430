/*
 * Function object that, when invoked with a store session, returns the processor's repository
 * type, owner and slug as a Triple, in that order.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone.api

import jetbrains.exodus.database.TransientStoreSession
import jetbrains.youtrack.integration.vcs.persistence.XdBitbucketStandaloneChangesProcessor

internal class BitbucketStandaloneRestGetCommitsClosure(
        private val processor: XdBitbucketStandaloneChangesProcessor
) : (TransientStoreSession) -> Triple<String, String, String> {
    /**
     * The values are read from the processor at call time, not captured at construction.
     */
    override fun invoke(session: TransientStoreSession): Triple<String, String, String> {
        return Triple(processor.repoType, processor.repoOwner, processor.repoSlug)
    }

}
