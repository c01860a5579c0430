// Stand-in written for this program: the file system of a directory; it holds the policy that
// long reads check for cancellation.
package jetbrains.exodus.vfs

import jetbrains.exodus.env.Environment

class VirtualFileSystem(val environment: Environment, val config: VfsConfig) {
    @Volatile
    private var cancellingPolicyProvider: IOCancellingPolicyProvider? = null

    fun setCancellingPolicyProvider(provider: IOCancellingPolicyProvider) {
        cancellingPolicyProvider = provider
    }

    /** Cancels the running operation if its policy asks to. */
    fun checkCancelled() {
        val policy = cancellingPolicyProvider?.getPolicy() ?: return
        if (policy.needToCancel()) policy.doCancel()
    }
}
