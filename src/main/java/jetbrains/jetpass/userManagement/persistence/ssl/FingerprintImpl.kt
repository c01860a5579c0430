/*
 * Computes hex digests of the raw certificate bytes with Commons Codec's DigestUtils; nothing is
 * cached, so each getter rehashes the whole array.
 */
package jetbrains.jetpass.userManagement.persistence.ssl

import jetbrains.jetpass.api.ssl.Fingerprint

import org.apache.commons.codec.digest.DigestUtils

class FingerprintImpl(private val certificateData: ByteArray) : Fingerprint {
    override fun getMd5(): String = DigestUtils.md5Hex(certificateData)
    override fun getSha1(): String = DigestUtils.sha1Hex(certificateData)
    override fun getSha256(): String = DigestUtils.sha256Hex(certificateData)
    override fun getSha384(): String = DigestUtils.sha384Hex(certificateData)
    override fun getSha512(): String = DigestUtils.sha512Hex(certificateData)
}
