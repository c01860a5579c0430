/*
 * Function object returning the jabber contact of user details, which may be null.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

internal object XdProfileCollectProfileFromDetailsClosure4 : (XdBaseUserDetails) -> XdJabberContact? {
    override fun invoke(p1: XdBaseUserDetails): XdJabberContact? {
        return p1.jabber
    }
}
