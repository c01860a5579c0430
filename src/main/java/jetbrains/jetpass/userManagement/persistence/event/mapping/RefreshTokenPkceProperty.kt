/*
 * Mutable property reference to the Boolean pkce flag of XdRefreshToken; the refresh token closure
 * passes it to the builder's map.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.oauth.XdRefreshToken
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object RefreshTokenPkceProperty : MutablePropertyReference1Impl(XdRefreshToken::class.java, "pkce", "getPkce()Z", 0) {
    override fun get(_this: Any?) = (_this as XdRefreshToken).pkce


    /**
     * A null value throws, since it is cast to non-null Boolean.
     */
    override fun set(_this: Any?, value: Any?) {
        (_this as XdRefreshToken).pkce = (value as Boolean)
    }
}
