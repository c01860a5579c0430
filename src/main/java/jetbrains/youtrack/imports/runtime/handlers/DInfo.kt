/*
 * Holds a project document together with its creation timestamp and reporter user.
 */
package jetbrains.youtrack.imports.runtime.handlers

import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.core.persistent.user.XdUser

data class DInfo(val document: XdProjectDocument, val created: Long, val reporter: XdUser)
