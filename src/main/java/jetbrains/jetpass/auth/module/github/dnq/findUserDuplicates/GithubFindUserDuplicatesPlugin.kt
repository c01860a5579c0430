/*
 * A Spring component that supplies GitHub-specific algorithms to the duplicate-user search. For
 * every stored GitHub auth module it builds the email, email-username and name-based detectors
 * from the shared merge package. The name-based detector compares the login field of
 * XdGithubUserDetails.
 */
package jetbrains.jetpass.auth.module.github.dnq.findUserDuplicates

import jetbrains.jetpass.auth.module.github.dnq.xd.XdGithubAuthModule
import jetbrains.jetpass.auth.module.github.dnq.xd.XdGithubUserDetails
import jetbrains.jetpass.userManagement.persistence.merge.findDuplicates.FindDuplicateAuthSettingEmailAlgorithm
import jetbrains.jetpass.userManagement.persistence.merge.findDuplicates.FindDuplicateAuthSettingEmailUsernameAlgorithm
import jetbrains.jetpass.userManagement.persistence.merge.findDuplicates.FindDuplicateNameBaseAlgorithm
import jetbrains.jetpass.userManagement.persistence.merge.findDuplicates.FindUserDuplicatesAlgorithm
import jetbrains.jetpass.userManagement.persistence.merge.findDuplicates.FindUserDuplicatesPlugin

import kotlinx.dnq.query.asSequence

import org.springframework.stereotype.Component

@Component
class GithubFindUserDuplicatesPlugin : FindUserDuplicatesPlugin() {

    override val name: String = "GitHub Authentication"
    /**
     * The getter queries all XdGithubAuthModule entities again on each read, so the list reflects
     * the modules present at that moment. It yields three algorithms per module, in module order,
     * and is empty when there are no modules. For example, two modules give six algorithms.
     */
    override val algorithms: List<FindUserDuplicatesAlgorithm>
        get() = XdGithubAuthModule.all().asSequence().flatMap { module ->
            sequenceOf(
                    FindDuplicateAuthSettingEmailAlgorithm(module),
                    FindDuplicateAuthSettingEmailUsernameAlgorithm(module),
                    FindDuplicateNameBaseAlgorithm(module, XdGithubUserDetails) { it.login }
            )
        }
                .toList()
}
