/*
 * Gives the entity store's file system a single cancelling policy tied to one text index manager.
 * Each check cancels once the manager is finished or the current thread is interrupted, and
 * cancelling throws.
 */
package jetbrains.youtrack.textindex;

import jetbrains.exodus.ExodusException;
import jetbrains.exodus.vfs.IOCancellingPolicy;
import jetbrains.exodus.vfs.IOCancellingPolicyProvider;

import org.jetbrains.annotations.NotNull;

/**
 * Cancels reading the index once the text index manager is finished or the reading thread is
 * interrupted.
 */
final class CancellingPolicyProvider implements IOCancellingPolicyProvider {

    @NotNull
    private final IOCancellingPolicy policy;

    CancellingPolicyProvider(@NotNull final TextIndexManagerImpl textIndexManager) {
        policy = new IOCancellingPolicy() {
            @Override
            public boolean needToCancel() {
                // Reads the interrupt flag without clearing it.
                return textIndexManager.isFinished() || Thread.currentThread().isInterrupted();
            }

            @Override
            public void doCancel() {
                // The unchecked exception ends the read; optimisticGetIterator catches it and
                // stops retrying once the manager is finished.
                throw new ExodusException("Reading the text index is cancelled");
            }
        };
    }

    @NotNull
    @Override
    public IOCancellingPolicy getPolicy() {
        return policy;
    }
}
