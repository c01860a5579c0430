/*
 * Creation callback that registers the user first, then applies the caller's init block.
 */
package jetbrains.youtrack.core.persistent.user

internal class XdUserCompanionNewClosure(private val init: XdUser.() -> Unit) : (XdUser) -> Unit {
    override fun invoke(user: XdUser) {
        user.register()
        user.init()
    }
}
