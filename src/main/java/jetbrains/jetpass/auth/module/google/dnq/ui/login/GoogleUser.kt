/*
 * Holds a Google profile as a User, and FIELDS names the profile fields it maps. The avatar is the
 * picture URL with its sz parameter removed.
 */
package jetbrains.jetpass.auth.module.google.dnq.ui.login

class GoogleUser : User {

    companion object {
        const val FIELDS = "id,name,picture,email"
    }

    /**
     * Reading identifier or toString before id is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var id: String
    var name: String? = null
    var picture: String? = null
    override var email: String? = null

    override fun toString(): String = "[Google: $id]"

    override val identifier: String
        get() = id

    override val fullName: String?
        get() = name

    override val avatar: String?
        get() = picture?.removeSizeParameter()
}
