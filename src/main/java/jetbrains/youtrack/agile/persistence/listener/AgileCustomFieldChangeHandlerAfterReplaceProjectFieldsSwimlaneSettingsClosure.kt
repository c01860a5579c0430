/*
 * A single shared mutable property reference to XdAgile.swimlaneSettings; get and set cast the
 * receiver to XdAgile, so passing any other entity fails at the cast.
 */
package jetbrains.youtrack.agile.persistence.listener

import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.swimlane.XdSwimlaneSettings

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AgileCustomFieldChangeHandlerAfterReplaceProjectFieldsSwimlaneSettingsClosure : MutablePropertyReference1Impl(XdAgile::class.java, "swimlaneSettings", "getSwimlaneSettings()Ljetbrains/youtrack/agile/persistence/swimlane/XdSwimlaneSettings;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as XdAgile).swimlaneSettings
    /**
     * Null passes the nullable value cast; any other non-XdSwimlaneSettings value fails it.
     */
    override fun set(receiver: Any?, value: Any?) { (receiver as XdAgile).swimlaneSettings = value as XdSwimlaneSettings? }
}
