package jetbrains.youtrack.integration.gap

import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor

/**
 * Wraps the stored change processors of one kind as their REST entities.
 */
interface ChangesProcessorAware {
    fun match(processor: XdVcsChangeProcessor): Boolean

    fun wrap(processor: XdVcsChangeProcessor): ChangesProcessor
}
