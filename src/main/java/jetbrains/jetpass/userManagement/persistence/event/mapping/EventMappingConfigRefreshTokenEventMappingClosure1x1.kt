/*
 * A mutable property reference to XdRefreshToken.scopeConvolution. It hands the property name and
 * JVM getter signature to the Kotlin runtime base class, and its get and set read or write the
 * property by casting the receiver to XdRefreshToken.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.oauth.XdRefreshToken
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object EventMappingConfigRefreshTokenEventMappingClosure1x1 : MutablePropertyReference1Impl(XdRefreshToken::class.java, "scopeConvolution", "getScopeConvolution()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as jetbrains.jetpass.userManagement.persistence.dnq.oauth.XdRefreshToken).scopeConvolution
    }

    /**
     * A null value fails the !! check with a NullPointerException before anything is assigned.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as jetbrains.jetpass.userManagement.persistence.dnq.oauth.XdRefreshToken).scopeConvolution = (value as String?)!!
    }
}
