/*
 * Tests whether an EnumXdEntity's underlying xdEntity equals a given enum value.
 */
package jetbrains.youtrack.gaprest.db.util

import kotlinx.dnq.XdEnumEntity

fun EnumXdEntity.eq(enumValue: XdEnumEntity): Boolean {
    return this.xdEntity == enumValue
}
