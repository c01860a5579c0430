package jetbrains.youtrack.scripts.persistent

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation

/**
 * @return message with description of problem or null if no access violation.
 * */
interface PackageAccessController{
  /**
   * Returns null when access is allowed, otherwise a message describing the violation.
   */
  fun getAccessMessage(
    pkg: XdScriptPackage,
    user: XdUser, operation: Operation) : String?
}
