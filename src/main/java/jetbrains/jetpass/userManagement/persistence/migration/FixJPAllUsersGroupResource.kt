/*
 * Migration for resources keyed "All Users" when more than one exists: each one whose linked user
 * group has a different name gets its key and name set to that group's name.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.userManagement.persistence.dnq.XdResource
import jetbrains.jetpass.userManagement.persistence.dnq.XdUserGroup
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.iterator
import kotlinx.dnq.query.query
import kotlinx.dnq.query.size
import mu.KLogging

class FixJPAllUsersGroupResource : MigrationImpl() {


    override fun apply() {
        val resources = XdResource.query(XdResource::key eq "All Users")
        // With zero or one matching resource, nothing changes.
        if (resources.size() > 1){
            for (res in resources) {
                val uGroup = XdUserGroup.query(XdUserGroup::resource eq res).firstOrNull()
                // Resources with no linked group, or whose group name already equals the key, stay
                // untouched.
                if (uGroup != null && uGroup.name != res.key){
                    logger.info("Found user-group which resource key doesn't match.")
                    logger.info("User-group name: ${uGroup.name}, resource name: ${res.name}")
                    res.key = uGroup.name
                    res.name = uGroup.name
                }
            }
        }
    }

    companion object: KLogging()

}
