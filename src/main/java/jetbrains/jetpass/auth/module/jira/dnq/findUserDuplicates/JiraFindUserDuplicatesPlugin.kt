/*
 * Contributes duplicate-user detection under the Jira Authentication name by building detection
 * algorithms for every stored Jira auth module. Each module gets two auth-setting email algorithms
 * and one name-based algorithm that reads logins from Jira user details.
 */
package jetbrains.jetpass.auth.module.jira.dnq.findUserDuplicates

import jetbrains.jetpass.auth.module.jira.dnq.xd.XdJiraAuthModule
import jetbrains.jetpass.auth.module.jira.dnq.xd.XdJiraUserDetails
import jetbrains.jetpass.userManagement.persistence.merge.findDuplicates.FindDuplicateAuthSettingEmailAlgorithm
import jetbrains.jetpass.userManagement.persistence.merge.findDuplicates.FindDuplicateAuthSettingEmailUsernameAlgorithm
import jetbrains.jetpass.userManagement.persistence.merge.findDuplicates.FindDuplicateNameBaseAlgorithm
import jetbrains.jetpass.userManagement.persistence.merge.findDuplicates.FindUserDuplicatesAlgorithm
import jetbrains.jetpass.userManagement.persistence.merge.findDuplicates.FindUserDuplicatesPlugin
import kotlinx.dnq.query.asSequence
import org.springframework.stereotype.Component

@Component
class JiraFindUserDuplicatesPlugin : FindUserDuplicatesPlugin() {

    override val name = "Jira Authentication"

    /**
     * Recomputed from the stored modules on every read, so two modules yield six algorithms,
     * grouped per module in the order listed, and no modules yield an empty list.
     */
    override val algorithms: List<FindUserDuplicatesAlgorithm>
        get() = XdJiraAuthModule.all().asSequence().flatMap { module ->
            sequenceOf<FindUserDuplicatesAlgorithm>(
                FindDuplicateAuthSettingEmailAlgorithm(module),
                FindDuplicateAuthSettingEmailUsernameAlgorithm(module),
                FindDuplicateNameBaseAlgorithm(module, XdJiraUserDetails) { it.login }
            )
        }.toList()
}
