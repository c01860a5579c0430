package jetbrains.youtrack.webapp.filters

import mu.KLoggable

/**
 * Base class of the tracker's servlet filters: the HTTP-only filter of the embedded service, as a
 * class, with a logger named after the filter.
 */
abstract class FilterAdapter : jetbrains.hub.server.filter.FilterAdapter, KLoggable {
    override val logger = logger()
}
