/*
 * Makes random hex strings from UUIDs and sets a user's salt to one of them and the password to
 * the SHA-256 of a random or supplied password followed by that salt.
 */
package jetbrains.youtrack.core.user

import java.util.UUID
import jetbrains.exodus.core.crypto.MessageDigestUtil
import jetbrains.youtrack.core.persistent.user.XdUser

/**
 * Generates secure password.
 */
object PasswordGenerator {

    @JvmStatic
    fun generate(): String = uuid

    // generates new user salt and password on no password case
    @JvmStatic
    fun generateFor(user: XdUser) = with(user) {
        salt = uuid
        password = MessageDigestUtil.sha256(uuid + salt)
    }

    @JvmStatic
    fun setFor(user: XdUser, password: String) = with(user) {
        salt = uuid
        this.password = MessageDigestUtil.sha256(password + salt)
    }

    /**
     * A getter, so each read draws a new UUID and every use gets a different value.
     */
    private val uuid: String get() = UUID.randomUUID().toString().replace("-", "")
}
