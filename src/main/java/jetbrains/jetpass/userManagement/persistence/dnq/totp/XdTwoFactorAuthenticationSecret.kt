/*
 * Keeps a TOTP secret as a Base32 string, together with a set of scratch codes and a failure
 * counter. It checks codes against these and renders an otpauth enrollment URI as a PNG QR code
 * data URI. generateSecret fills the key and scratch codes from one shared Google Authenticator
 * provider, and copySecret transfers them from another record.
 */
package jetbrains.jetpass.userManagement.persistence.dnq.totp

import com.ackbox.totp.TOTPProviders
import com.ackbox.totp.TOTPSecretKey
import com.ackbox.totp.google.GoogleAuthenticator
import com.intellij.hub.core.data.uri.DataURI
import com.google.zxing.BarcodeFormat
import com.google.zxing.client.j2se.MatrixToImageWriter
import com.google.zxing.qrcode.QRCodeWriter
import java.io.ByteArrayOutputStream
import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.dnq.SpringStoreContainer
import jetbrains.jetpass.userManagement.persistence.dnq.XdRoots
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdIntProp
import kotlinx.dnq.xdMutableSetProp
import kotlinx.dnq.xdRequiredStringProp
import org.apache.http.client.utils.URIBuilder

/**
 * Created on first use and then shared by every instance in the process.
 */
private val googleAuthenticator: GoogleAuthenticator by lazy { TOTPProviders.googleAuthenticator() }

open class XdTwoFactorAuthenticationSecret(entity: Entity) : XdEntity(entity) {
    var secretKey by xdRequiredStringProp()

    val scratchCodes by xdMutableSetProp<XdTwoFactorAuthenticationSecret, Int>()

    var failedAttemptsCounter by xdIntProp()

    /**
     * Reading decodes the stored Base32 text on each access, and writing encodes back into it, so
     * only the string is persisted.
     */
    private var secretKeyDecoded: TOTPSecretKey
        get() = TOTPSecretKey.from(TOTPSecretKey.KeyRepresentation.BASE32, secretKey)
        set(value) {
            secretKey = value.to(TOTPSecretKey.KeyRepresentation.BASE32)
        }

    /**
     * Scratch codes are checked only when the TOTP check fails; remove returns true only if the
     * code was present, so each scratch code is accepted once and then deleted.
     */
    fun isValid(code: Int) = googleAuthenticator.authorize(secretKeyDecoded, code) || scratchCodes.remove(code)

    fun getQRCodeUri(login: String): String {
        val issuer = "JetBrains " + XdRoots.rootService.hostService.applicationName
        // The label path is "/issuer:login", and the issuer is repeated as a query parameter next
        // to the Base32 secret.
        val otpUri = URIBuilder()
            .setScheme("otpauth")
            .setHost("totp")
            .setPath("/$issuer:$login")
            .setParameter("secret", secretKey)
            .setParameter("issuer", issuer)
            .toString()

        return getQRCodeImage(otpUri, 200, 200).dataURI
    }

    fun generateSecret() {
        val credentials = googleAuthenticator.createCredentials()
        // Replaces the key, while the new scratch codes are added to whatever the set already
        // holds.
        secretKeyDecoded = credentials.secretKey
        scratchCodes.addAll(credentials.scratchCodes)
    }

    /**
     * Overwrites this record's key and counter with the other record's values, but merges the
     * other record's scratch codes into this set.
     */
    fun copySecret(thatSecret: XdTwoFactorAuthenticationSecret) {
        this.secretKey = thatSecret.secretKey
        this.scratchCodes.addAll(thatSecret.scratchCodes)
        this.failedAttemptsCounter = thatSecret.failedAttemptsCounter
    }

    /**
     * Encodes the text into a bit matrix of the given pixel size, writes it as PNG into memory and
     * wraps the bytes as an image/png data URI.
     */
    private fun getQRCodeImage(text: String, width: Int, height: Int): DataURI {
        val qrCodeWriter = QRCodeWriter()
        val bitMatrix = qrCodeWriter.encode(text, BarcodeFormat.QR_CODE, width, height)

        val stream = ByteArrayOutputStream()
        MatrixToImageWriter.writeToStream(bitMatrix, "PNG", stream)

        return DataURI("image/png", stream.toByteArray())
    }

    companion object: XdNaturalEntityType<XdTwoFactorAuthenticationSecret>(storeContainer = SpringStoreContainer)
}
