/*
 * Holds pairs that link a persistent entity type to the processor class used to wrap it. The
 * vararg constructor lets callers list the pairs inline.
 */
package jetbrains.youtrack.integration.vcs

import jetbrains.youtrack.integration.vcs.impl.gap.VcsHostingChangesProcessor

import kotlinx.dnq.XdEntityType

class VcsHostingChangesProcessorMappingContainer(
        val awares: List<Pair<XdEntityType<*>, Class<out VcsHostingChangesProcessor>>>) {
    constructor(vararg pairs: Pair<XdEntityType<*>, Class<out VcsHostingChangesProcessor>>) : this(listOf(*pairs))
}
