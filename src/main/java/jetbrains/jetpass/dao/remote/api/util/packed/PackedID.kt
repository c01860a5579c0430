/*
 * Stores an item id compactly: a string in UUID text form becomes two longs, and any other string
 * is kept as it is. invoke picks the form with isUUID, and toString turns either form back into
 * text for lookups.
 */
package jetbrains.jetpass.dao.remote.api.util.packed

import java.util.UUID

sealed class PackedID {
    private data class S(val id: String) : PackedID() {
        override fun toString(): String {
            return id
        }
    }

    private data class U(val mostSigBits: Long, val leastSigBits: Long) : PackedID() {
        override fun toString(): String {
            return UUID(mostSigBits, leastSigBits).toString()
        }
    }

    companion object {
        /**
         * "123e4567-e89b-12d3-a456-426614174000" passes isUUID and becomes U, while "user-1" stays
         * S. Upper-case hex also passes, and toString then yields lower case, because UUID prints
         * in lower case.
         */
        operator fun invoke(id: String): PackedID {
            return if (isUUID(id)) {
                UUID.fromString(id).let {
                    U(it.mostSignificantBits, it.leastSignificantBits)
                }
            } else {
                S(id)
            }
        }

        // Hex digits where PATTERN has '0', dashes where it has '-'
        private fun isUUID(s: String): Boolean {
            // The exact length of 36 plus the layout check mean UUID.fromString gets only the
            // 8-4-4-4-12 form.
            if (s.length != PATTERN.length) {
                return false
            }
            for ((index, c) in s.withIndex()) {
                val p = PATTERN[index]
                if (p == '0') {
                    if (!(c in '0'..'9' || c in 'a'..'f' || c in 'A'..'F')) {
                        return false
                    }
                } else if (p == '-') {
                    if (c != '-') {
                        return false
                    }
                }
            }
            return true
        }

        private val PATTERN = "00000000-0000-0000-0000-000000000000"
    }
}
