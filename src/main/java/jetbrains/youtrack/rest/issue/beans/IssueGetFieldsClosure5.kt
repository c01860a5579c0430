/*
 * Returns the wikifyDescription flag as the string true or false.
 */
package jetbrains.youtrack.rest.issue.beans

internal class IssueGetFieldsClosure5(private val wikifyDescription: Boolean) : () -> String? {
    override fun invoke(): String? {
        return wikifyDescription.toString()
    }
}
