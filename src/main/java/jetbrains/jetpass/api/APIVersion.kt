/*
 * Numbers API versions by enum position, so integer and string conversions depend on declaration
 * order. Null input falls back to INITIAL, and out-of-range or non-numeric input throws
 * InvalidAPIVersionException.
 */
package jetbrains.jetpass.api

enum class APIVersion {
    INITIAL,
    NEW_TEAMS,
    CLIENT_CERTIFICATE_USER_DETAILS,
    NO_PROJECT_ROLE_PERMISSIONS,
    ORGANIZATION_ROLES;

    fun toInt(): Int = ordinal

    override fun toString() = ordinal.toString()

    companion object {
        // Per-thread API version, INITIAL unless set
        val current: ThreadLocal<APIVersion> =
            ThreadLocal.withInitial<APIVersion> { INITIAL }

        fun isValid(value: Int): Boolean {
            // With five constants, valid values are 0 through 4, so fromInt(5) throws.
            return 0 <= value && value <= values().size - 1
        }

        @Throws(InvalidAPIVersionException::class)
        fun fromInt(value: Int?): APIVersion {
            if (value == null) return INITIAL
            if (!isValid(value)) throw InvalidAPIVersionException()
            return values()[value]
        }

        fun fromString(value: String?): APIVersion {
            if (value == null) return INITIAL
            val integer = value.toIntOrNull() ?: throw InvalidAPIVersionException()
            return fromInt(integer)
        }

        // LATEST is the last declared constant, and numbers are ordinals, so adding a version
        // anywhere but the end renumbers the existing ones.
        val LATEST = values().last()
    }
}
