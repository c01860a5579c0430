package jetbrains.jetpass.userManagement.persistence.ssl

import jetbrains.jetpass.api.ssl.Fingerprint

import org.apache.commons.codec.digest.DigestUtils

/**
 * Each digest is recomputed from the raw bytes on every access and returned as lowercase hex.
 */
class FingerprintImpl(private val certificateData: ByteArray) : Fingerprint {
    override val md5: String get() = DigestUtils.md5Hex(certificateData)
    override val sha1: String get() = DigestUtils.sha1Hex(certificateData)
    override val sha256: String get() = DigestUtils.sha256Hex(certificateData)
    override val sha384: String get() = DigestUtils.sha384Hex(certificateData)
    override val sha512: String get() = DigestUtils.sha512Hex(certificateData)
}
