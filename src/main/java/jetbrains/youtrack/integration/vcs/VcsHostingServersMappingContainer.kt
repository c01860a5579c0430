/*
 * Pairs each persistent server entity type with the server class that wraps it, given as a list or
 * as varargs.
 */
package jetbrains.youtrack.integration.vcs

import jetbrains.youtrack.integration.vcs.impl.gap.VcsHostingServer

import kotlinx.dnq.XdEntityType

class VcsHostingServersMappingContainer(
        val awares: List<Pair<XdEntityType<*>, Class<out VcsHostingServer<*>>>>) {
    constructor(vararg pairs: Pair<XdEntityType<*>, Class<out VcsHostingServer<*>>>) : this(listOf(*pairs))
}
