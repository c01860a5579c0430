/*
 * Lets the mapping read and write XdBaseUserGroup.icon through untyped calls. A receiver of any
 * other type fails its cast with ClassCastException.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdFile

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object EventMappingConfigMapBaseGroupClosure: MutablePropertyReference1Impl(XdBaseUserGroup::class.java, "icon", "getIcon()Ljetbrains/jetpass/userManagement/persistence/dnq/XdFile;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as XdBaseUserGroup).icon

    /**
     * The nullable cast means passing null clears the icon rather than throwing.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdBaseUserGroup).icon = value as XdFile?
    }
}
