/*
 * Spring component that supplies duplicate-user search algorithms for Google authentication. Each
 * stored Google auth module contributes two algorithms: one matching users by email and one
 * matching by email and username.
 */
package jetbrains.jetpass.auth.module.google.dnq.findUserDuplicates

import jetbrains.jetpass.auth.module.google.dnq.xd.XdGoogleAuthModule
import jetbrains.jetpass.userManagement.persistence.merge.findDuplicates.FindDuplicateAuthSettingAlgorithm
import jetbrains.jetpass.userManagement.persistence.merge.findDuplicates.FindDuplicateAuthSettingEmailAlgorithm
import jetbrains.jetpass.userManagement.persistence.merge.findDuplicates.FindDuplicateAuthSettingEmailUsernameAlgorithm
import jetbrains.jetpass.userManagement.persistence.merge.findDuplicates.FindUserDuplicatesAlgorithm
import jetbrains.jetpass.userManagement.persistence.merge.findDuplicates.FindUserDuplicatesPlugin
import kotlinx.dnq.query.asSequence
import org.springframework.stereotype.Component

@Component
class GoogleFindUserDuplicatesPlugin : FindUserDuplicatesPlugin() {
    override val name: String
        get() = "Google Authentication"

    /**
     * Rebuilt on every read, so the list matches the modules stored at that moment. No modules
     * gives an empty list, and three modules give six algorithms in module order.
     */
    override val algorithms: List<FindUserDuplicatesAlgorithm> get() {
        return XdGoogleAuthModule.all().asSequence().flatMap {
            sequenceOf<FindDuplicateAuthSettingAlgorithm>(
                FindDuplicateAuthSettingEmailAlgorithm(it),
                FindDuplicateAuthSettingEmailUsernameAlgorithm(it)
            )
        }.toList()
    }
}
