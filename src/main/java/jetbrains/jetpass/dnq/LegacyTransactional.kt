package jetbrains.jetpass.dnq

import jetbrains.exodus.database.TransientStoreSession

/**
 * Runs [block] in a transaction of the service's store: the current one of the thread, or a new one
 * when [isNew] is set.
 */
fun <T> legacyTransactional(readonly: Boolean = false, isNew: Boolean = false, block: (TransientStoreSession) -> T): T =
    SpringStoreContainer.store.transactional(readonly = readonly, isNew = isNew, block = block)

/**
 * Runs [action] with the session as receiver, in a new transaction when [createNewTransaction] is
 * set.
 */
fun <T> legacyTransactional(createNewTransaction: Boolean, action: TransientStoreSession.() -> T): T =
    SpringStoreContainer.store.transactional(isNew = createNewTransaction) { it.action() }
