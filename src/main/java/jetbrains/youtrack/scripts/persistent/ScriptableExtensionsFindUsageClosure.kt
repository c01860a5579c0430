/*
 * Property reference for XdScriptUsage.script on an untyped receiver; get and set cast the
 * receiver, and set casts the value to XdScript, so wrong types throw ClassCastException.
 */
package jetbrains.youtrack.scripts.persistent

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object ScriptableExtensionsFindUsageClosure : MutablePropertyReference1Impl(XdScriptUsage::class.java, "script", "getScript()Ljetbrains/youtrack/scripts/persistent/XdScript;", 0) {
    override operator fun get(receiver: Any?): Any? {
        return (receiver as XdScriptUsage).script
    }

    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdScriptUsage).script = value as XdScript
    }
}
