/*
 * Turns an iterator of PackageAccessController values into one that yields each controller's
 * access message for a fixed package, user and operation.
 */
package jetbrains.youtrack.scripts.persistent

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation

class AccessMessageIterator(
  source: Iterable<PackageAccessController>, private val xsp: XdScriptPackage, private val user: XdUser,
  private val operation: Operation
) : Iterator<String?> {
  private val itr = source.iterator()

  /**
   * Each message is computed only on this call, and the end of the source ends this iterator too.
   */
  override fun next(): String? {
    val pac = itr.next()
    return pac.getAccessMessage(xsp, user, operation)
  }

  override fun hasNext(): Boolean {
    return itr.hasNext()
  }
}
