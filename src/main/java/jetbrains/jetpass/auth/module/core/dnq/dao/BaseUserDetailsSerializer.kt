/*
 * Copies an API user-details item onto a stored XdPasswordUserDetails entity. updateEntity first
 * applies the email and jabber contacts and the origin service, then hands the password to
 * setPassword, and finally applies the password-change flag. setPassword may reject the update
 * before any credential is written, so a thrown exception stops it before the flag is set.
 * Subclasses fix the two type parameters, and Spring must inject daoContainer before updateEntity
 * runs.
 */
package jetbrains.jetpass.auth.module.core.dnq.dao

import jetbrains.jetpass.core.lang.strippedName
import jetbrains.jetpass.auth.module.core.rest.client.api.BCryptPassword
import jetbrains.jetpass.auth.module.core.rest.client.api.BaseCoreUserDetails
import jetbrains.jetpass.auth.module.core.rest.client.api.MD5Password
import jetbrains.jetpass.auth.module.core.rest.client.api.Password
import jetbrains.jetpass.auth.module.core.rest.client.api.PlainPassword
import jetbrains.jetpass.auth.module.core.rest.client.api.SHAPassword
import jetbrains.jetpass.dao.api.EmptyFieldException
import jetbrains.jetpass.dao.api.SecurityViolationException
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.authority.details.UserDetailsSerializer
import jetbrains.jetpass.userManagement.persistence.dnq.XdPasswordUserDetails

import kotlinx.dnq.util.isDefined

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier

abstract class BaseUserDetailsSerializer<T : BaseCoreUserDetails, E : XdPasswordUserDetails> : UserDetailsSerializer<T, E> {

    /**
     * Being lateinit, reading this before Spring injects it throws
     * UninitializedPropertyAccessException.
     */
    @Autowired @Qualifier("daoContainer")
    lateinit var daoContainer : JetPassDAOContainer


    @Suppress("IfThenToElvis")
    override fun updateEntity(xd: E, item: T) {
        with(xd) {
            item.email?.let { createOrUpdateEmailContact(it.email, it.isVerified) }
            item.jabber?.let { updateJabber(it.jabber, it.isVerified) }

            val originServiceID = item.originService?.id
            // The origin service is looked up again only when the item carries an id that differs
            // from the current uuid, so a null id keeps the existing origin.
            if (originServiceID != null && originServiceID != originService?.uuid) {
                originService = daoContainer.jetPassServiceDAO.resolveOrNull(originServiceID)
            }
        }

        // A null password returns at once and leaves the stored credentials unchanged.
        setPassword(xd, item.password)

        // A null flag changes nothing, and a value is written only when the property is undefined
        // or actually differs.
        item.isPasswordChangeRequired?.let { value ->

            if (!xd.isDefined(XdPasswordUserDetails::passwordChangeRequired) || value != xd.passwordChangeRequired) {
                xd.passwordChangeRequired = value
            }
        }
    }

    private fun setPassword(xdPasswordUserDetails: XdPasswordUserDetails, password: Password?) {
        password ?: return

        // A user changing their own existing password must confirm the old one
        if (xdPasswordUserDetails.isDefined(XdPasswordUserDetails::user)
                && daoContainer.jetPassUserDAO.security.isSelf(xdPasswordUserDetails.user)
                && !xdPasswordUserDetails.isNew) {
            // The check applies only to an existing entity whose user is the caller, so new
            // entities and admin edits of other users skip it.
            val oldPassword = password.oldValue
            when {
                oldPassword.isNullOrEmpty() -> {
                    throw EmptyFieldException(Password::class.java.simpleName, Password::getOldValue.strippedName)
                }

                // The supplied old value must match the stored credential, or the update fails and
                // names the user's login.
                !xdPasswordUserDetails.matches(oldPassword) -> {
                    throw SecurityViolationException.oldPasswordMismatch(xdPasswordUserDetails.user.login)
                }
            }

        }

        // The branch is picked by runtime subtype, and only plain passwords are passed as raw
        // values, while the other three store a given hash. A Password of any other subtype
        // matches no branch and changes nothing.
        when (password) {
            is PlainPassword -> xdPasswordUserDetails.setPlainPassword(password.value)
            is SHAPassword   -> xdPasswordUserDetails.setSHAPassword(password.hashedValue, password.salt)
            is MD5Password   -> xdPasswordUserDetails.setMD5Password(password.hashedValue, password.salt)
            is BCryptPassword -> xdPasswordUserDetails.setBCryptPassword(password.hashedValue)
        }
    }
}
