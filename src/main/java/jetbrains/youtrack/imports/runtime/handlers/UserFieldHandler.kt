/*
 * Handles custom fields that hold users. processValues resolves each incoming user to a persistent
 * user with findUser. If the project's field is a user-type field and its bundle has no element
 * for that login, the user is added to the bundle's individuals. The resolved users are then kept
 * in convertedValues. A JS object must describe a user, and each value yields itself as its only
 * user.
 */
package jetbrains.youtrack.imports.runtime.handlers

import jetbrains.charisma.customfields.persistence.XdUserProjectCustomField
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.imports.api.FieldValue
import jetbrains.youtrack.imports.api.User
import jetbrains.youtrack.imports.runtime.findUser
import org.graalvm.polyglot.Value

open class UserFieldHandler(fieldId: String) : CustomFieldHandler<User, XdUser>(fieldId) {
    /**
     * This is set only in processValues, so reading it before that throws
     * UninitializedPropertyAccessException.
     */
    internal final override lateinit var convertedValues: Iterable<XdUser>

    override fun processValues(values: Iterable<User>, project: XdProject) {
        super.processValues(values, project)
        convertedValues = values.map {
            val user = findUser(it)
            findField(project).apply {
                if (this is XdUserProjectCustomField) {
                    val bundle = bundle
                    // Checking by login first keeps a user from being added to the bundle twice.
                    if (bundle.findElement(user.login) == null) {
                        bundle.individuals.add(user)
                    }
                }
            }
            user
        }
    }

    override fun transformFromJsObject(no: Value, path: String) = transformRequiredUser(no, path)

    override fun extractUsers(value: User): List<User> {
        return listOf(value)
    }

    @JvmName("extractUsersOfValue")
    fun extractUsers(value: FieldValue): Iterable<User?> {
        // A value that is not a User makes this cast throw ClassCastException.
        return extractUsers(value as User)
    }
}
