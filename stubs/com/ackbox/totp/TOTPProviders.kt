// Stand-in written for this program: the factory of TOTP providers.
package com.ackbox.totp

import com.ackbox.totp.google.GoogleAuthenticator

object TOTPProviders {
    @JvmStatic
    fun googleAuthenticator(): GoogleAuthenticator = GoogleAuthenticator()
}
