/*
 * Holds the settings of the built-in password login module as a single persisted entity, created
 * on first use with registration and password restore turned on. Its flags shape the descriptor
 * handed to the login UI and are checked when changes are flushed. Login itself goes to a password
 * handler built on a DAO container taken from Spring. Deletion is always refused, and user details
 * are never read back from JSON.
 */
package jetbrains.jetpass.auth.module.core.dnq.xd

import jetbrains.exodus.database.exceptions.ConstraintsValidationException
import jetbrains.exodus.database.exceptions.UserConstraintValidationException
import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.api.authority.module.Credentials
import jetbrains.jetpass.auth.module.core.dnq.ui.CorePasswordAuthenticationHandler
import jetbrains.jetpass.auth.module.core.dnq.ui.json.CoreAuthModuleJSON
import jetbrains.jetpass.auth.module.dnq.authentication.AuthUrl
import jetbrains.jetpass.auth.module.dnq.authentication.UsernamePasswordCredentials
import jetbrains.jetpass.dao.api.DataAccessException
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.dnq.XdInternalSettings
import jetbrains.jetpass.userManagement.persistence.dnq.xdSingleton
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObjectNaturalEntityType
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdIntProp
import kotlinx.dnq.util.hasChanges

/**
 * One container, shared by every handler that getAuthenticationHandler creates.
 */
private val daoContainer: JetPassDAOContainer by SpringUtils.bean()

class XdCoreAuthModule(entity: Entity) : XdAuthModule(entity) {

    companion object : XdUUIDObjectNaturalEntityType<XdCoreAuthModule>("JPCoreUserAuthSetting") {
        const val NAME = "Hub"
        const val TYPE = "Build-in Authorization"

        /**
         * The block runs only when the singleton is first created, so these defaults do not
         * overwrite stored values.
         */
        val instance by xdSingleton {
            init(NAME)
            registrationEnabled = true
            passwordRestoreEnabled = true
        }

        /**
         * Reading instance makes sure the singleton exists once the entity type is set up.
         */
        override fun initEntityType() {
            instance
        }
    }

    var registrationEnabled by xdBooleanProp()
    var passwordRestoreEnabled by xdBooleanProp()
    var reCaptchaEnabled by xdBooleanProp()
    var passwordStrengthPolicy by xdIntProp()

    override val supportsTwoFactorAuthentication: Boolean = true

    override val type: String = TYPE

    override fun beforeFlush() {
        super.beforeFlush()
        // Checked only when the flag changed in this transaction and is now true, so turning
        // reCaptcha on without both keys in internal settings fails the flush.
        if (this::reCaptchaEnabled.hasChanges && reCaptchaEnabled) {
            XdInternalSettings.instance.let {
                if (it.captchaPublicKey == null) {
                    throw CoreAuthException.recaptchaKeyIsMissing()
                }
                if (it.captchaSecretKey == null) {
                    throw CoreAuthException.recaptchaSecretIsMissing()
                }
            }
        }
    }

    override fun destructor() {
        // A removed entity is not attached to the validation error.
        throw ConstraintsValidationException(
            if (isRemoved) UserConstraintValidationException("Deletion is prohibited!")
            else UserConstraintValidationException("Deletion is prohibited!", entity)
        )
    }

    override fun getAuthModuleDescriptor(authUrl: AuthUrl): CoreAuthModuleJSON = CoreAuthModuleJSON().also {
        it.name = name
        it.isRegister = registrationEnabled
        it.isRestorePassword = passwordRestoreEnabled

        // The public key is sent only when registration and reCaptcha are both on; otherwise
        // captcha stays unset.
        if (registrationEnabled && reCaptchaEnabled) {
            it.captcha = XdInternalSettings.instance.captchaPublicKey
        }
    }

    override fun getAuthenticationHandler() = CorePasswordAuthenticationHandler(daoContainer)

    override fun getCredentialsType(): Class<out Credentials> {
        return UsernamePasswordCredentials::class.java
    }

    @Throws(DataAccessException::class)
    override fun deserialize(jsonUserDetails: String?): UserDetails? {
        throw UnsupportedOperationException("Deserialization of core user details is not supported")
    }

    @Throws(DataAccessException::class)
    override fun serialize(userDetails: UserDetails): Nothing? {
        return null
    }

    // A module that is enabled but has registrationEnabled false still counts as disabled here.
    fun isRegistrationDisabled() = disabled || !registrationEnabled
}
