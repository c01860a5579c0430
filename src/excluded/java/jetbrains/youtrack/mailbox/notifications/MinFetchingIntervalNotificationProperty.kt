package jetbrains.youtrack.mailbox.notifications

import jetbrains.youtrack.api.notifications.IdenticalSerializableNotificationDataProperty
import org.springframework.stereotype.Component

@Component
public class MinFetchingIntervalNotificationProperty : IdenticalSerializableNotificationDataProperty<Int> {

    override fun getName(): String {
        return "minFetchingInterval"
    }

    override fun getType(): String {
        // Reports the type as the Java simple name of Int, which is "int".
        return Int::class.java.simpleName
    }

}
