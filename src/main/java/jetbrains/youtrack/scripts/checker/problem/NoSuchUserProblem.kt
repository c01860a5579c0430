/*
 * Reports a login required by a script that has no user, and offers one fix that registers that
 * login.
 */
package jetbrains.youtrack.scripts.checker.problem

class NoSuchUserProblem(val requiredUserLogin: String) :
        SimpleValidationProblem("NoSuchUserProblem.Create_User_with_Login_{0}", requiredUserLogin) {

    override val problemKey: String
        get() = "require_user_$requiredUserLogin"

    /**
     * The key is built only from the login, so the hash matches the login comparison in equals.
     */
    override fun hashCode(): Int {
        return problemKey.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        val problem = other as? NoSuchUserProblem ?: return false

        return problem.requiredUserLogin == requiredUserLogin
    }

    override val quickFixes: List<RegisterUserQuickFix>
        get() {
            return listOf(RegisterUserQuickFix(requiredUserLogin))
        }

}
