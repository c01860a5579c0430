package jetbrains.charisma.event

/**
 * What happened to an entity within one transaction, before the event is stored.
 */
enum class InMemoryEventType {
    ADD,
    REMOVE,
    MODIFY,
    MODIFY_PROPERTY,
    MODIFY_LINK,
    /**
     * Stands for a change whose details are filled in later.
     */
    MODIFY_STUB
}
