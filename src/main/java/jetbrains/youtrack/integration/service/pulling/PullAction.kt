package jetbrains.youtrack.integration.service.pulling

/**
 * Actions run in list order against one shared context, and any of them can stop the rest by
 * failing it.
 */
interface PullAction<CONTEXT : PipelinePullingContext> {
    /**
     * This method should contain all general initialization logic which do not mutates any database entities
     * @param context is a pulling context that should be processed
     */
    fun tryPrepare(context: CONTEXT): Boolean

    /**
     * This method should group all logic that mutates database entities
     * @param context is a pulling context that should be processed
     */
    fun process(context: CONTEXT)

    /**
     * Prepares the action and processes it unless preparing failed or the context is marked as failed
     */
    fun execute(context: CONTEXT) {
        // The failed flag is checked after tryPrepare, so a preparation step that calls fail()
        // also stops process from running.
        if (tryPrepare(context) && !context.failed) {
            process(context)
        }
    }
}
