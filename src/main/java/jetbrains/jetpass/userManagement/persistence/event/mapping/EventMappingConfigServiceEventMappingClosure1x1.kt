/*
 * Provides a mutable property reference for icon on XdService whose get and set cast the receiver
 * to XdService before reading or writing that field.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdFile
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object EventMappingConfigServiceEventMappingClosure1x1 : MutablePropertyReference1Impl(
    XdService::class.java,
    "icon",
    "getIcon()Ljetbrains/jetpass/userManagement/persistence/dnq/XdFile;",
    0
) {
    override fun get(receiver: Any?): Any? = (receiver as XdService).icon

    /**
     * The value is cast to XdFile?, so null clears the icon and a value of another type throws
     * ClassCastException.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdService).icon = value as XdFile?
    }
}
