/*
 * Wraps XdPasswordRestoreToken's code as a mutable property reference whose get and set cast the
 * receiver and then forward to that property.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdPasswordRestoreTokenCompanionFindTokenTokenClosure : MutablePropertyReference1Impl(
        XdPasswordRestoreToken::class.java, "code", "getCode()Ljava/lang/String;", 0) {

    override fun get(receiver: Any?): Any? {
        return (receiver as XdPasswordRestoreToken).code
    }

    /**
     * A null code fails the String cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdPasswordRestoreToken).code = value as String
    }

}
