/*
 * Gives a standalone property reference object for originService on XdPasswordUserDetails. get and
 * set cast the untyped receiver and value, then delegate to that property's getter and setter.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdPasswordUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import kotlin.jvm.internal.MutablePropertyReference1Impl

/**
 * Reference to [XdPasswordUserDetails.originService].
 */
internal object UserDetailsFieldExecutorBundleClosure9 : MutablePropertyReference1Impl(
        XdPasswordUserDetails::class.java, "originService",
        "getOriginService()Ljetbrains/jetpass/userManagement/persistence/dnq/XdService;", 0) {

    /**
     * The receiver must be an XdPasswordUserDetails, otherwise the cast fails with
     * ClassCastException.
     */
    override fun get(receiver0: Any?): Any? {
        return (receiver0 as XdPasswordUserDetails).originService
    }

    /**
     * The value must be null or an XdService, otherwise the cast throws before anything is
     * assigned.
     */
    override fun set(receiver0: Any?, value: Any?) {
        (receiver0 as XdPasswordUserDetails).originService = value as XdService?
    }
}
