package jetbrains.youtrack.timetracking.restdoc

import jetbrains.charisma.persistence.user.User
import jetbrains.youtrack.timetracking.gaprest.IssueWorkItem
import kotlin.jvm.internal.MutablePropertyReference1Impl

/**
 * Property reference to the nullable "author" User field; the descriptor must name the User class
 * path exactly.
 */
internal object IssueTimeTrackingRestDocClosure1x2x3 :
    MutablePropertyReference1Impl(IssueWorkItem::class.java, "author", "getAuthor()Ljetbrains/charisma/persistence/user/User;", 0) {
    override fun get(receiver0: Any?): Any? = (receiver0 as IssueWorkItem).author

    /**
     * The User? cast lets null through and throws ClassCastException for an object of any other
     * type.
     */
    override fun set(receiver0: Any?, value: Any?) {
        (receiver0 as IssueWorkItem).author = value as User?
    }
}
