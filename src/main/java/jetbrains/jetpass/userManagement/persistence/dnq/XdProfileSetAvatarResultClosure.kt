/*
 * Function object returning the avatar of user details, which may be null.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

internal object XdProfileSetAvatarResultClosure : (XdBaseUserDetails) -> XdAvatar? {
    override fun invoke(p1: XdBaseUserDetails): XdAvatar? {
        return p1.avatar
    }
}
