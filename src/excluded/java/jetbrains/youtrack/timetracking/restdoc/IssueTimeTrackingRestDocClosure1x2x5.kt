package jetbrains.youtrack.timetracking.restdoc

import jetbrains.charisma.persistence.user.User
import jetbrains.youtrack.timetracking.gaprest.IssueWorkItem
import kotlin.jvm.internal.MutablePropertyReference1Impl

/**
 * Property reference to the nullable "creator" field; its descriptor must match the getter's User
 * return type.
 */
internal object IssueTimeTrackingRestDocClosure1x2x5 :
    MutablePropertyReference1Impl(IssueWorkItem::class.java, "creator", "getCreator()Ljetbrains/charisma/persistence/user/User;", 0) {
    override fun get(receiver0: Any?): Any? = (receiver0 as IssueWorkItem).creator

    /**
     * Null is stored as given, and a value that is not a User throws ClassCastException.
     */
    override fun set(receiver0: Any?, value: Any?) {
        (receiver0 as IssueWorkItem).creator = value as User?
    }
}
