/*
 * Exposes User.getCreationTime as a singleton function reference; this side yields a
 * java.util.Calendar, whereas the persistent created property holds a Joda DateTime.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.authority.User
import java.util.Calendar
import kotlin.jvm.internal.FunctionReferenceImpl

internal object EventMappingConfigMapUserClosure2 : FunctionReferenceImpl(1, User::class.java, "getCreationTime", "getCreationTime()Ljava/util/Calendar;", 0), (User) -> Any? {
    override fun invoke(p0: User) = p0.getCreationTime()
}
