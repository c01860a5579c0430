/*
 * Shares a mutable property reference to the emailDomain string of XdOrganization, through which
 * callers can read an organization's email domain or set it.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdOrganizationBeforeFlushClosure5 : MutablePropertyReference1Impl(XdOrganization::class.java, "emailDomain", "getEmailDomain()Ljava/lang/String;", 0) {
    public override fun get(_this: Any?): Any? {
        return (_this as XdOrganization).emailDomain
    }

    /**
     * The value is cast to a non-null String before assignment, so passing null or any other type
     * throws and leaves emailDomain unchanged.
     */
    public override fun set(_this: Any?, value: Any?) {
        (_this as XdOrganization).emailDomain = value as String
    }

}
