/*
 * Exposes originService of XdPasswordUserDetails as a mutable property reference object, so code
 * expecting a KProperty can read and write that link through get and set. The string passed up is
 * the JVM getter signature of the property.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdPasswordUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import kotlin.jvm.internal.MutablePropertyReference1Impl

/**
 * Reference to [XdPasswordUserDetails.originService].
 */
internal object UserDetailsFieldExecutorBundleClosure8 : MutablePropertyReference1Impl(
        XdPasswordUserDetails::class.java, "originService",
        "getOriginService()Ljetbrains/jetpass/userManagement/persistence/dnq/XdService;", 0) {

    /**
     * Any receiver that is not an XdPasswordUserDetails makes this cast throw ClassCastException.
     */
    override fun get(receiver0: Any?): Any? {
        return (receiver0 as XdPasswordUserDetails).originService
    }

    /**
     * A non-null value that is not an XdService makes the cast throw. A null value passes through
     * as null.
     */
    override fun set(receiver0: Any?, value: Any?) {
        (receiver0 as XdPasswordUserDetails).originService = value as XdService?
    }
}
