package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.userManagement.persistence.password.PasswordHashier
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdStringProp

/**
 * Logins that the service checks itself, with a password kept as a salted hash (bcrypt for every
 * password set here; md5 and sha-256 hashes of older data still verify).
 */
abstract class XdPasswordUserDetails(entity: Entity) : XdBaseUserDetails(entity) {
    companion object : XdUUIDObjectNaturalEntityType<XdPasswordUserDetails>("JPPasswordUserDetails")

    var password by xdStringProp()
    var salt by xdStringProp()
    var md5 by xdBooleanProp()
    var bcrypt by xdBooleanProp()
    var passwordChangeRequired by xdBooleanProp()

    /** The service the details were imported from, if any. */
    var originService: XdService? by xdLink0_1(XdService, onTargetDelete = OnDeletePolicy.CLEAR)

    override var jabber: XdJabberContact? by xdLink0_1(XdJabberContact, onTargetDelete = OnDeletePolicy.CLEAR)

    /** Setting a password stores its hash; the password itself is never kept, so reading gives null. */
    var plainPassword: String?
        get() = null
        @JvmName("assignPlainPassword")
        set(value) {
            salt = PasswordHashier.generateSaltDefault()
            md5 = false
            bcrypt = true
            password = PasswordHashier.hash(value, salt, md5 = false, bcrypt = true)
        }

    fun setPlainPassword(value: String?) {
        plainPassword = value
    }

    /** Stores a hash made elsewhere as it is, with the salt and kind it was made with. */
    fun setSHAPassword(hashedValue: String?, salt: String?) = setHash(hashedValue, salt, md5 = false, bcrypt = false)

    fun setMD5Password(hashedValue: String?, salt: String?) = setHash(hashedValue, salt, md5 = true, bcrypt = false)

    fun setBCryptPassword(hashedValue: String?) = setHash(hashedValue, null, md5 = false, bcrypt = true)

    private fun setHash(hashedValue: String?, salt: String?, md5: Boolean, bcrypt: Boolean) {
        password = hashedValue
        this.salt = salt
        this.md5 = md5
        this.bcrypt = bcrypt
    }

    /** Whether the plain password is the one stored. */
    fun matches(plainPassword: String): Boolean {
        val stored = password ?: return false
        return PasswordHashier.matches(plainPassword, salt, md5, bcrypt, stored)
    }
}
