/*
 * Reads and writes the enabled flag of a SwimlaneSettings through a Kotlin mutable property
 * reference, with getEnabled()Z given as the getter descriptor.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.agile.settings.SwimlaneSettings
import kotlin.jvm.internal.MutablePropertyReference1Impl

object AgileSwimlaneDocClosure1x1x2 : MutablePropertyReference1Impl(
    SwimlaneSettings::class.java, "enabled", "getEnabled()Z", 0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as SwimlaneSettings).enabled
    }

    /**
     * The receiver must be a SwimlaneSettings, and a null or non-Boolean value fails the cast and
     * throws.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as SwimlaneSettings).enabled = value as Boolean
    }
}
