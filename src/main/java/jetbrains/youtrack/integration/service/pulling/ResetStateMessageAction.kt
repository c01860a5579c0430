/*
 * A pull action that needs no preparation; its process step runs its closure on the context inside
 * one transaction.
 */
package jetbrains.youtrack.integration.service.pulling

import jetbrains.youtrack.core.legacy.transactional

class ResetStateMessageAction<CONTEXT : PipelinePullingContext> : PullAction<CONTEXT> {
    override fun tryPrepare(context: CONTEXT) = true

    override fun process(context: CONTEXT) {
        transactional(ResetStateMessageActionProcessClosure(context))
    }
}
