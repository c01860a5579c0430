/*
 * Reads and writes minutesADay on a WorkTimeSettings through a mutable property reference.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.timetracking.gaprest.WorkTimeSettings
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object GlobalTimeTrackingSettingsRestDocClosure1x2x3 : MutablePropertyReference1Impl(
    WorkTimeSettings::class.java, "minutesADay", "getMinutesADay()I", 0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as WorkTimeSettings).minutesADay
    }

    /**
     * Any Number is accepted and converted with toInt, so 480.9 becomes 480; null or non-numeric
     * values throw.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as WorkTimeSettings).minutesADay = (value as Number).toInt()
    }
}
