/*
 * Turns a stored VCS change processor into its REST wrapper: the first injected
 * ChangesProcessorAware bean that matches it does the wrapping, and a processor no bean matches
 * fails.
 */
package jetbrains.youtrack.integration.gap

import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service(value = "changesProcessorAwareCollection")
class ChangesProcessorAwareCollection {
    @Autowired
    private lateinit var collection: List<ChangesProcessorAware>

    fun wrap(processor: XdVcsChangeProcessor): ChangesProcessor {
        // List order decides when several beans match.
        val aware = collection.firstOrNull { it.match(processor) }
        return aware?.wrap(processor) ?: throw RuntimeException("Unregistered change processor ${processor.entity.toIdString()}")
    }
}
