package jetbrains.youtrack.integration.service.pulling

import jetbrains.exodus.database.TransientStoreSession
import jetbrains.youtrack.integration.service.progressStateHolder
import jetbrains.youtrack.integration.service.vcsCommonService

/**
 * Clears the state message of the processor before a new pull.
 */
internal class ResetStateMessageActionProcessClosure<CONTEXT : PipelinePullingContext>(private val context: CONTEXT) : (TransientStoreSession) -> Unit {
    override fun invoke(session: TransientStoreSession) {
        progressStateHolder.setStateMessage(context.processor, null)
    }
}

/**
 * Notes on the server when its last pull started.
 */
internal class UpdateLastFetchStartProcessClosure<CONTEXT : PipelinePullingContext>(private val context: CONTEXT) : (TransientStoreSession) -> Unit {
    override fun invoke(session: TransientStoreSession) {
        context.processor.server.lastFetchStart = System.currentTimeMillis()
    }
}

/**
 * Notes on the processor when a pull went through.
 */
internal class PullingPipelineFinishContextClosure<CONTEXT : PipelinePullingContext>(private val context: CONTEXT) : (TransientStoreSession) -> Unit {
    override fun invoke(session: TransientStoreSession) {
        vcsCommonService.setSynchronizedAt(context.processor)
    }
}

internal object PullingPipelineExecuteClosure : () -> Any? {
    override fun invoke(): Any? = "Pulling pipeline failed"
}
