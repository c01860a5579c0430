package jetbrains.youtrack.search.date

import jetbrains.charisma.parser.filter.EntityFieldValue
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.persistent.user.XdUser

/**
 * start is the range's numeric start. When rangeEnd is null the value is a single point, not a
 * range.
 */
class DateRangeFieldValue(val start: Long, value: String, private val rangeEnd: String?, description: String)
    : EntityFieldValue<String>(value, value, description, 0) {


    override val rangeEndName: String? get() {
        return rangeEnd
    }

    override fun getDisplayName(filterGroup: IField?, user: XdUser): String? {
        val displayName: String
        if (rangeEnd == null) {
            displayName = name.orEmpty()
        } else {
            // A range shows as "start .. end", for example "2020-01 .. 2020-03".
            displayName = name + " .. " + rangeEnd
        }
        return displayName
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        if (!super.equals(other)) return false

        val that = other as DateRangeFieldValue

        // Equality relies on the superclass fields plus rangeEnd. start is compared here only
        // through the superclass, and hashCode uses the same fields.
        return rangeEnd == that.rangeEnd

    }

    override fun hashCode(): Int {
        // Combines the superclass hash with rangeEnd, matching the fields that equals compares.
        return 31 * super.hashCode() + (rangeEnd?.hashCode() ?: 0)
    }
}
