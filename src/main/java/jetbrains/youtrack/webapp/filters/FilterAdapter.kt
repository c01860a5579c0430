package jetbrains.youtrack.webapp.filters

/**
 * Base class of the tracker's servlet filters: the HTTP-only filter of the embedded service, as a
 * class.
 */
abstract class FilterAdapter : jetbrains.hub.server.filter.FilterAdapter
