/*
 * Limits the date values offered for a timestamp to those from getAttributesInPast.
 */
package jetbrains.youtrack.agile.persistence.swimlane

class OnlyPastDateAttributeProvider(override val settings: XdAttributeBasedSwimlaneSettings) : DateAttributeProvider() {
    override fun getAttributeValuesForTimestamp(current: Long): List<DateAttributeValue> = getAttributesInPast(current)
}
