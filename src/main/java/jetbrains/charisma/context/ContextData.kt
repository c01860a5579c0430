package jetbrains.charisma.context

/**
 * A piece of data that a request leaves for the live update clients of an entity.
 */
interface ContextData
