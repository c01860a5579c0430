/*
 * A stateless function that returns the KClass of java.util.Enumeration on every call.
 */
package jetbrains.youtrack.maintenance.restdoc

import java.util.Enumeration
import kotlin.reflect.KClass

internal object BackupRestDocClosure1x4x9x2 : () -> KClass<*> {
  override operator fun invoke(): KClass<*> {
    return Enumeration::class
  }

}
