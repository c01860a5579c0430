/*
 * Reads, advances and overwrites a per-project article number sequence named from the project's
 * entity id, within the current persistent session.
 */
package jetbrains.youtrack.core.persistent.article

import jetbrains.exodus.entitystore.PersistentSequence
import jetbrains.exodus.entitystore.PersistentStoreTransaction
import jetbrains.teamsys.dnq.runtime.util.DnqUtils
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.persistentEntityStore

private fun XdProject.getNextArticleNumberSequence(): PersistentSequence {
  // Calls outside a persistent store transaction fail here.
  val transaction = DnqUtils.getCurrentPersistentSession() as? PersistentStoreTransaction ?: error("No current persistent session")
  return persistentEntityStore.getSequence(transaction, "${entityId}nextArticleNumberGenerator")
}

/**
 * Reads the current value without advancing it.
 */
val XdProject.currentArticleNumber: Long
  get() = getNextArticleNumberSequence().get()

fun XdProject.getNextArticleNumber(): Long {
  val result = getNextArticleNumberSequence().increment()

  // skip sequence result '0'
  if (result == 0L) {
    return getNextArticleNumberSequence().increment()
  }
  return result
}

fun XdProject.setNextArticleNumber(number: Long) {
  getNextArticleNumberSequence().forceSet(number)
}
