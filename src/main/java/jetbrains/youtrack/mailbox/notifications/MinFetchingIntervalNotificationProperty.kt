/*
 * Declares an Int notification variable named "minFetchingInterval". Its type string comes from
 * Int::class.java, the primitive int class, so it reads "int".
 */
package jetbrains.youtrack.mailbox.notifications

import jetbrains.youtrack.api.notifications.IdenticalSerializableNotificationDataProperty
import org.springframework.stereotype.Component

@Component
public class MinFetchingIntervalNotificationProperty : IdenticalSerializableNotificationDataProperty<Int> {

    override val name: String get() {
        return "minFetchingInterval"
    }

    override val type: String get() {
        return Int::class.java.simpleName
    }

}
