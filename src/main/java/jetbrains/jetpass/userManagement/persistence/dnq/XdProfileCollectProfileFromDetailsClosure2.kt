/*
 * Function object returning the email contact of user details, which may be null.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

internal object XdProfileCollectProfileFromDetailsClosure2 : (XdBaseUserDetails) -> XdEmailContact? {
    override fun invoke(p1: XdBaseUserDetails): XdEmailContact? {
        return p1.email
    }
}
