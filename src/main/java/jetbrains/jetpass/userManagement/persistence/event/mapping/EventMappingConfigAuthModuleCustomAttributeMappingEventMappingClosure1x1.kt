package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModuleCustomAttributeMapping
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdExternalAuthModule
import kotlin.jvm.internal.MutablePropertyReference1Impl

// Mutable property reference to XdAuthModuleCustomAttributeMapping.authModule
internal object EventMappingConfigAuthModuleCustomAttributeMappingEventMappingClosure1x1 : MutablePropertyReference1Impl(
    XdAuthModuleCustomAttributeMapping::class.java,
    "authModule",
    "getAuthModule()Ljetbrains/jetpass/userManagement/persistence/dnq/module/XdExternalAuthModule;",
    0
) {

    /**
     * The receiver is cast unchecked; anything that is not an XdAuthModuleCustomAttributeMapping
     * throws ClassCastException.
     */
    override fun get(receiver: Any?): Any? = (receiver as XdAuthModuleCustomAttributeMapping).authModule

    /**
     * The module is required: a null value or a value of another type fails the cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdAuthModuleCustomAttributeMapping).authModule = value as XdExternalAuthModule
    }
}
