package jetbrains.jetpass.pojo.api.authority.profile

import jetbrains.jetpass.api.authority.profile.EmailContact

/**
 * An email address as a contact, with or without a known verification state.
 */
class EmailContactImpl @JvmOverloads constructor(
    private val email: String?,
    private val verified: Boolean? = null
) : EmailContact {
    override fun getEmail(): String? = email

    override fun isVerified(): Boolean? = verified
}
