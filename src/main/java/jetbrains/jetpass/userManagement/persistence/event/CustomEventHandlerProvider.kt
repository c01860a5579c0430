package jetbrains.jetpass.userManagement.persistence.event

/**
 * Marks an entity whose changes the handler [T] reports, in place of the plain per-entity handling.
 */
interface CustomEventHandlerProvider<T : EventHandler>
