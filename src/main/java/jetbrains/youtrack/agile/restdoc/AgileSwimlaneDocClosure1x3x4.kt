/*
 * Reads and writes the defaultCardType of an IssueBasedSwimlaneSettings, typed as SwimlaneValue,
 * through a mutable property reference.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.agile.settings.IssueBasedSwimlaneSettings
import jetbrains.youtrack.agile.settings.SwimlaneValue
import kotlin.jvm.internal.MutablePropertyReference1Impl

object AgileSwimlaneDocClosure1x3x4 : MutablePropertyReference1Impl(
    IssueBasedSwimlaneSettings::class.java, "defaultCardType",
    "getDefaultCardType()Ljetbrains/youtrack/agile/settings/SwimlaneValue;", 0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as IssueBasedSwimlaneSettings).defaultCardType
    }

    /**
     * Throws if the value is null or not a SwimlaneValue, and also if the receiver is of another
     * class.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as IssueBasedSwimlaneSettings).defaultCardType = value as SwimlaneValue
    }
}
