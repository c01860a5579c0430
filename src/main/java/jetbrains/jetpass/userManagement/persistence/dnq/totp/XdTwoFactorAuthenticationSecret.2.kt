package jetbrains.jetpass.userManagement.persistence.dnq.totp

import com.ackbox.totp.TOTPProviders
import com.ackbox.totp.google.GoogleAuthenticator

/**
 * Built on first use and then shared by every caller in this file, so the provider is created at
 * most once.
 */
private val googleAuthenticator: GoogleAuthenticator by lazy { TOTPProviders.googleAuthenticator() }
