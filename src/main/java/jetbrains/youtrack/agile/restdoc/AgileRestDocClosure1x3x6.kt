/*
 * Exposes SprintsSettings.defaultSprint as a mutable property object, so callers can read or
 * assign the default Sprint on any settings instance given as receiver.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.agile.settings.SprintsSettings
import jetbrains.youtrack.agile.sprint.Sprint
import kotlin.jvm.internal.MutablePropertyReference1Impl

// Unbound reference to SprintsSettings::defaultSprint
internal object AgileRestDocClosure1x3x6 : MutablePropertyReference1Impl(
    SprintsSettings::class.java, "defaultSprint", "getDefaultSprint()Ljetbrains/youtrack/agile/sprint/Sprint;", 0
) {
    /**
     * A receiver of another type makes the cast throw ClassCastException.
     */
    override fun get(receiver: Any?): Any? = (receiver as SprintsSettings).defaultSprint

    /**
     * Null passes the cast because the target type is Sprint?; any other type throws.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as SprintsSettings).defaultSprint = value as Sprint?
    }
}
