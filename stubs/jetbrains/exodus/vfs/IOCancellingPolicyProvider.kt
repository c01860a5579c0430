// Stand-in written for this program: gives the cancelling policy of the current operation.
package jetbrains.exodus.vfs

interface IOCancellingPolicyProvider {
    fun getPolicy(): IOCancellingPolicy?
}
