/*
 * Function object that builds a Bitbucket server REST client from the processor's credentials when
 * it is invoked with a store session. The credentials are read on each call, so every invocation
 * builds a new client.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone.api

import jetbrains.exodus.database.TransientStoreSession
import jetbrains.youtrack.integration.vcs.persistence.XdBitbucketStandaloneChangesProcessor

internal class BitbucketStandaloneRestClientClosure2x1(
        private val rest: BitbucketStandaloneRest,
        private val processor: XdBitbucketStandaloneChangesProcessor
) : (TransientStoreSession) -> BitbucketServerRestApi {
    override fun invoke(session: TransientStoreSession): BitbucketServerRestApi {
        return rest.buildClient(processor.credentials)
    }
}
