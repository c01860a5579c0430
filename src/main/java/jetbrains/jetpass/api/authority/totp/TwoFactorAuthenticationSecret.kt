/*
 * Two-factor secret: a key, a QR code URI, scratch codes and a failed-attempt counter.
 */
package jetbrains.jetpass.api.authority.totp


interface TwoFactorAuthenticationSecret {
    val secretKey: String?
    val qrCodeUri: String?
    val scratchCodes: List<Int>?
    val failedAttemptsCounter: Int?
}
