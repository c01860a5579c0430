/*
 * Shares one mutable property reference to the uuid string of XdOrganization, so code holding it
 * can both read and assign an organization's uuid.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdOrganizationBeforeFlushClosure : MutablePropertyReference1Impl(XdOrganization::class.java, "uuid", "getUuid()Ljava/lang/String;", 0) {
    public override fun get(_this: Any?): Any? {
        return (_this as XdOrganization).uuid
    }

    /**
     * The receiver and value are both cast before assignment, so a non-String or null value throws
     * instead of writing.
     */
    public override fun set(_this: Any?, value: Any?) {
        (_this as XdOrganization).uuid = value as String
    }

}
