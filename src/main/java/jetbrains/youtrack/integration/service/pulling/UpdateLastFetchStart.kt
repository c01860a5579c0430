/*
 * A pull action whose preparation always succeeds; processing wraps its closure over the context
 * in a single transaction.
 */
package jetbrains.youtrack.integration.service.pulling

import jetbrains.youtrack.core.legacy.transactional

class UpdateLastFetchStart<CONTEXT : PipelinePullingContext> : PullAction<CONTEXT> {
    override fun tryPrepare(context: CONTEXT) = true

    override fun process(context: CONTEXT) {
        transactional(UpdateLastFetchStartProcessClosure(context))
    }
}
