package jetbrains.youtrack.gaprest.util

/**
 * Marker for resources that are registered in addition to the main resources
 */
interface AdditionalResource
