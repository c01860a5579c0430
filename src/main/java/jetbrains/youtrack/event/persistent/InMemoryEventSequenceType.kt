/*
 * Event ordering modes; ERROR marks an unsupported sequence type.
 */
package jetbrains.youtrack.event.persistent

enum class InMemoryEventSequenceType {
    DEFAULT,
    ONLY_IMPORTED,
    SEQUENTIAL_IMPORTED_REAL,
    LAYERED,
    ERROR
}
