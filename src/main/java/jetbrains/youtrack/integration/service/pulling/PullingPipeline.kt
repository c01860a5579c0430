/*
 * Runs the action list in order against one context built inside a transaction. The context is
 * finished only when no action marked it failed. Exceptions from actions or from finishing are
 * logged rather than rethrown, and the context is still returned.
 */
package jetbrains.youtrack.integration.service.pulling

import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import mu.KLogging

abstract class PullingPipeline<CONTEXT : PipelinePullingContext>(
    open val processor: XdVcsChangeProcessor,
    val actions: List<PullAction<CONTEXT>>
) {
    companion object : KLogging()

    abstract fun newContext(): CONTEXT?

    fun execute(): CONTEXT? {
        val context = transactional { newContext() } ?: return null

        try {
            var failed = false
            for (action in actions) {
                action.execute(context)
                // The flag is read after each action, so once any action calls fail(), the later
                // actions and finishing are skipped.
                failed = context.failed
                if (failed) break
            }

            if (!failed) {
                finishContext(context)
            }
        } catch (e: Exception) {
            logger.error(e, PullingPipelineExecuteClosure)
        }
        return context
    }

    protected open fun finishContext(context: CONTEXT) {
        transactional(PullingPipelineFinishContextClosure(context))
    }
}
