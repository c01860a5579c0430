/*
 * Supplies a one-argument function reference that reads the dashboard of a UserDashboard, with
 * reflection metadata naming getDashboard.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.dashboard.Dashboard
import jetbrains.jetpass.api.dashboard.UserDashboard
import kotlin.jvm.internal.FunctionReferenceImpl

// Function reference to UserDashboard.getDashboard
internal object EventMappingConfigUserDashboardEventMappingClosure1x2 : FunctionReferenceImpl(
    1,
    UserDashboard::class.java,
    "getDashboard",
    "getDashboard()Ljetbrains/jetpass/api/dashboard/Dashboard;",
    0
), (UserDashboard) -> Any? {

    /**
     * The arity of 1 passed above matches this single parameter, and the Dashboard result still
     * satisfies the declared Any? return type.
     */
    override fun invoke(userDashboard: UserDashboard): Dashboard = userDashboard.dashboard

}
