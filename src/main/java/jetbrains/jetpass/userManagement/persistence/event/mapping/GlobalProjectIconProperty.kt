/*
 * Lets the global project mapping read and write XdGlobalProject.icon through untyped get and set.
 * The receiver must be an XdGlobalProject.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdFile
import jetbrains.jetpass.userManagement.persistence.dnq.XdGlobalProject

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object GlobalProjectIconProperty: MutablePropertyReference1Impl(XdGlobalProject::class.java, "icon", "getIcon()Ljetbrains/jetpass/userManagement/persistence/dnq/XdFile;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as XdGlobalProject).icon

    /**
     * The value is cast to a nullable XdFile, so null is accepted and removes the icon.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdGlobalProject).icon = value as XdFile?
    }
}
