/*
 * Holds the controllers together with a package, user and operation, so that each iteration pass
 * wraps a fresh source iterator. No message is computed until iteration starts.
 */
package jetbrains.youtrack.scripts.persistent

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation

// Lazily maps each controller to its access message
class XdScriptPackageGetAccessMessageInlinedMapLazyClosure(
  private val source: Iterable<PackageAccessController>, private val xsp: XdScriptPackage, private val user: XdUser,
  private val operation: Operation
) : Iterable<String?> {

  override fun iterator(): Iterator<String?> = AccessMessageIterator(source, xsp, user, operation)
}
