package jetbrains.youtrack.scripts.persistent

import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlin.jvm.internal.MutablePropertyReference1Impl

/**
 * Property reference for XdScriptUsage.project; set takes a project, as the link is required.
 */
internal object ScriptableExtensionsFindUsageClosure2 : MutablePropertyReference1Impl(XdScriptUsage::class.java, "project", "getProject()Ljetbrains/youtrack/core/persistent/issue/XdProject;", 0) {
    override operator fun get(receiver: Any?): Any? {
        return (receiver as XdScriptUsage).project
    }

    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdScriptUsage).project = value as XdProject
    }
}
