package jetbrains.youtrack.notifications.durability

/**
 * Cache of the events an analysis durability has analyzed; each event kind has its own bean.
 */
abstract class AnalyzedEventsCache
