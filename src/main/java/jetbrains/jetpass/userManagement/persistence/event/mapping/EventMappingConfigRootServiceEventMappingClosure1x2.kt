/*
 * Mutable property reference to XdRootService.icon, giving generic mapping code get and set access
 * to the service's icon file entity through untyped receivers.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdFile
import jetbrains.jetpass.userManagement.persistence.dnq.XdRootService
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object EventMappingConfigRootServiceEventMappingClosure1x2 : MutablePropertyReference1Impl(XdRootService::class.java, "icon", "getIcon()Ljetbrains/jetpass/userManagement/persistence/dnq/XdFile;", 0) {
    override fun get(_this: Any?) = (_this as XdRootService).icon


    /**
     * The value must be an XdFile: null or any other type fails the cast and throws rather than
     * clearing the icon.
     */
    override fun set(_this: Any?, value: Any?) {
        (_this as XdRootService).icon = (value as XdFile)
    }
}
