/*
 * Mutable property reference to XdRefreshToken.token, the stored token string; the refresh token
 * closure registers it with the builder's map.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.oauth.XdRefreshToken
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object RefreshTokenTokenProperty : MutablePropertyReference1Impl(XdRefreshToken::class.java, "token", "getToken()Ljava/lang/String;", 0) {
    override fun get(_this: Any?) = (_this as XdRefreshToken).token


    /**
     * Null fails the cast to non-null String and throws.
     */
    override fun set(_this: Any?, value: Any?) {
        (_this as XdRefreshToken).token = (value as String)
    }
}
