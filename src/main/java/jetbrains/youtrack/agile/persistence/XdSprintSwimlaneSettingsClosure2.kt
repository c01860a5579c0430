/*
 * Gives get and set access to the `sprint` that an XdUserSwimlaneSettings belongs to.
 */
package jetbrains.youtrack.agile.persistence

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdSprintSwimlaneSettingsClosure2 : MutablePropertyReference1Impl(
    XdUserSwimlaneSettings::class.java,
    "sprint",
    "getSprint()Ljetbrains/youtrack/agile/persistence/XdSprint;",
    0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdUserSwimlaneSettings).sprint
    }

    /**
     * A null or non-XdSprint value fails the cast, so set cannot detach the settings.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdUserSwimlaneSettings).sprint = value as XdSprint
    }
}
