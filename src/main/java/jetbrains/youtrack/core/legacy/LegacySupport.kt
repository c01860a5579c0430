/*
 * Helpers that run blocks in transactions on the DnqUtils transient store, and flush or revert the
 * current session.
 */
package jetbrains.youtrack.core.legacy

import jetbrains.exodus.database.TransientStoreSession
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.teamsys.dnq.runtime.util.DnqUtils
import jetbrains.teamsys.dnq.runtime.util.TransientQueryCancellingPolicyProvider

/**
 * Looked up on every read; if the lookup yields no TransientQueryCancellingPolicyProvider, this is
 * null and no cancelling policy is passed.
 */
val queryCancellingPolicyProvider : TransientQueryCancellingPolicyProvider?
    get() = ServiceLocator.getOptionalBean("transientQueryCancellingPolicyProvider") as? TransientQueryCancellingPolicyProvider

fun <R> transactional(block: (TransientStoreSession) -> R): R =
        DnqUtils.getTransientStore().transactional(queryCancellingPolicy = queryCancellingPolicyProvider?.queryCancellingPolicy, block = block)

/**
 * Same as transactional, but the transaction is opened read-only.
 */
fun <R> transactionalReadonly(block: (TransientStoreSession) -> R): R =
        DnqUtils.getTransientStore().transactional(readonly = true, queryCancellingPolicy = queryCancellingPolicyProvider?.queryCancellingPolicy, block = block)

/**
 * Flushes the session that DnqUtils reports as current; revert below discards its changes instead.
 */
fun flush() {
    DnqUtils.getCurrentTransientSession().flush()
}

fun revert() {
    DnqUtils.getCurrentTransientSession().revert()
}
