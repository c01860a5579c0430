/*
 * Wraps another JobExecutor so each action runs as root inside a legacy transaction, with event
 * listeners suspended and the migration-thread flag set. When a bean container is bound, the
 * caller's current transaction is flushed before the job runs. Afterwards its transient session is
 * reverted and the transaction is upgraded again.
 */
package jetbrains.jetpass.hub2hub.executors

import jetbrains.exodus.entitystore.PersistentEntityStore
import jetbrains.exodus.entitystore.StoreTransaction
import jetbrains.exodus.env.HubEnvironment
import jetbrains.jetpass.dao.dnq.api.event.EventListener
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.service.api.HubPrincipalManager
import jetbrains.jetpass.userManagement.persistence.migration.RefactoringUtil
import jetbrains.jetpass.webr.DnqUtils
import webr.framework.controller.WebLocalScope
import jetbrains.springframework.configuration.runtime.ServiceLocator

class TransactionalJobExecutor(private val delegate: JobExecutor, private val manager: HubPrincipalManager) : JobExecutor {
    override fun <V> execute(action: () -> V): V {
        // дополним txn если она и так есть
        val transaction = if (WebLocalScope.containerDontCreate != null) {
            val store = ServiceLocator.getBean<PersistentEntityStore>("persistentEntityStore")
            store.currentTransaction
        } else {
            null
        }

        // A failed flush throws here, before the delegate runs.
        transaction?.run { ensureFlushIsOk(this) }

        val value = delegate.execute {
            try {
                HubEnvironment.MIGRATION_THREAD.set(java.lang.Boolean.TRUE)
                EventListener.suspend()
                legacyTransactional {
                    RefactoringUtil.forceTxnUpgrade()
                    val value1 = manager.runAsRoot<V>(action)
                    ensureFlushIsOk(DnqUtils.getCurrentPersistentSession())
                    value1
                }
            } finally {
                // This runs even when action throws, so listener suspension and the thread flag
                // never outlive the job on this thread.
                EventListener.resume()
                HubEnvironment.MIGRATION_THREAD.remove()
            }
        }

        if (transaction != null) {
            // сбрасываем изменения текущей сессии и обновляем txn
            DnqUtils.getCurrentTransientSession().revert()
            RefactoringUtil.forceTxnUpgrade()
        }

        return value
    }

    fun <T> runOuterAction(body: () -> T): T {
        // This works like execute but has no flag, no listener suspension, no flushes and no
        // revert.
        return delegate.execute { legacyTransactional { manager.runAsRoot<T>(body) } }
    }

    companion object {
        fun ensureFlushIsOk(txn: StoreTransaction) {
            if (!txn.flush()) {
                throw RuntimeException("Can't be! Parallel data writing is denied!")
            }
        }
    }
}
