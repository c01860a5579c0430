/*
 * Migration that makes the root service its own host service.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.userManagement.persistence.dnq.XdRoots

class SetHostService : MigrationImpl() {

    override fun apply() {
        XdRoots.getRootService().hostService = XdRoots.getRootService()
    }
}
