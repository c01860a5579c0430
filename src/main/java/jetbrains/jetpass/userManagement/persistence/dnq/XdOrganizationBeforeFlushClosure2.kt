/*
 * Shares a mutable property reference to XdOrganization.uuid, so holders can read the current uuid
 * string or assign a new one.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdOrganizationBeforeFlushClosure2 : MutablePropertyReference1Impl(XdOrganization::class.java, "uuid", "getUuid()Ljava/lang/String;", 0) {
    public override fun get(_this: Any?): Any? {
        return (_this as XdOrganization).uuid
    }

    /**
     * Both arguments are cast first, so a wrong receiver type, or a value that is null or not a
     * String, throws before anything is stored.
     */
    public override fun set(_this: Any?, value: Any?) {
        (_this as XdOrganization).uuid = value as String
    }

}
