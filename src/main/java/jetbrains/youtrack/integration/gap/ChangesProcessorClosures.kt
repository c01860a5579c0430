package jetbrains.youtrack.integration.gap

import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor

// The properties of a change processor that an update reads from the incoming entity.
internal val ChangesProcessorUpdateFromClosure = ChangesProcessor::server
internal val ChangesProcessorUpdateBasicFromClosure = ChangesProcessor::project
internal val ChangesProcessorUpdateBasicFromClosure2 = ChangesProcessor::project
internal val ChangesProcessorUpdateBasicFromClosure3 = ChangesProcessor::enabled
internal val ChangesProcessorUpdateBasicFromClosure4 = ChangesProcessor::addComments
internal val ChangesProcessorUpdateRelatedProjectsClosure = ChangesProcessor::relatedProjects
internal val ChangesProcessorUpdateProgressClosure = ChangesProcessor::progress
internal val ChangesProcessorUpdateProgressClosure2 = ChangesProcessorProgress::running

/**
 * Wraps a stored processor as the REST entity of its kind.
 */
internal object ChangesProcessorCompanionFilterByProjectClosure : (XdVcsChangeProcessor) -> ChangesProcessor {
    override fun invoke(processor: XdVcsChangeProcessor): ChangesProcessor = changesProcessorAwareCollection.wrap(processor)
}

// A request that names a project may not move a processor to another project.
internal val ProjectChangesProcessorsResourceInvokeDoApplyClosure1x1 = ChangesProcessor::project
