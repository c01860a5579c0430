package jetbrains.youtrack.integration.vcs

import jetbrains.exodus.database.TransientStoreSession
import jetbrains.youtrack.integration.vcs.persistence.XdVcsHostingChangesProcessor

// Hands the payload to the service registered for the processor, run inside a store session.
internal class VcsHooksReceiverResourceConsumeAsyncClosure1x1(private val resource: VcsHooksReceiverResource,
                                                              private val processor: XdVcsHostingChangesProcessor,
                                                              private val payload: Any) : (TransientStoreSession) -> Unit {
    /**
     * The session argument is unused; the closure only picks the service for this processor and
     * passes it the payload.
     */
    override fun invoke(it: TransientStoreSession) {
        resource.serviceRegistry.serviceOf(processor).consume(processor, payload)
    }
}
