/*
 * Keeps the rejected origin next to the INVALID_ORIGIN WebAuthn error code.
 */
package jetbrains.jetpass.dao.dnq.api.authority

class WebauthnOriginException(val origin :String, throwable: Throwable) :
        WebauthnException(WebauthnException.INVALID_ORIGIN, "Origin is invalid: $origin", throwable)
