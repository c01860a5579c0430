/*
 * Creates a dashboard named "Dashboard" with an empty JSON object for the guest user and links it
 * through XdUserDashboard.getOrCreate; does nothing when there is no guest.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.userManagement.persistence.dnq.XdDashboard
import jetbrains.jetpass.userManagement.persistence.dnq.XdRoots
import jetbrains.jetpass.userManagement.persistence.dnq.XdUserDashboard

class CreateGuestDashboard : MigrationImpl() {
    override fun apply() {
        val guest = XdRoots.guest
        guest?.let {
            val dashboard = XdDashboard.new("Dashboard", it, "{}")
            XdUserDashboard.getOrCreate(it, dashboard, true)
        }
    }
}
