/*
 * Lists security operations, each with its own number that getOrd returns. That number is separate
 * from Kotlin's ordinal.
 */
package jetbrains.youtrack.core.security

enum class Operation(private val ord: Int) {
    ADMIN(0),
    READ(1),
    READ_NOT_OWN(2),
    PRIVATE_READ(3),
    CREATE(4),
    UPDATE(5),
    UPDATE_NOT_OWN(6),
    PRIVATE_UPDATE(7),
    SHARE(8),
    LINK(9),
    DELETE(10),
    DELETE_NOT_OWN(11),

    /**
     * The numbers jump from 11 to 14, so VIEW_WATCHERS has ordinal 12 but ord 14.
     */
    VIEW_WATCHERS(14),
    UPDATE_WATCHES(15),
    VIEW_VOTERS(16),

    READ_HIDDEN(17),
    READ_BASIC(18),
    CREATE_NOT_OWN(19),
    UPDATE_SILENTLY(20);

    fun getOrd() = ord

    /**
     * Only the three basic operations count. Variants such as UPDATE_NOT_OWN return false.
     */
    fun isEditOperation(): Boolean {
        return (this == CREATE || this == DELETE || this == UPDATE)
    }
}
