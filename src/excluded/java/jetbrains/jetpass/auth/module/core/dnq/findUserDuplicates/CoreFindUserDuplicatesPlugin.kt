/*
 * Declares the duplicate-user search plugin for core authentication as a Spring component, giving
 * a display name and a fixed list of seven matching algorithms. The visible-name, profile-email,
 * login and custom-attribute algorithms take no arguments. The two auth-setting email algorithms
 * are bound to the core auth module singleton, XdCoreAuthModule.instance. The name-based algorithm
 * is also given the login user details entity type and its login property reference.
 */
package jetbrains.jetpass.auth.module.core.dnq.findUserDuplicates

import jetbrains.jetpass.auth.module.core.dnq.xd.XdCoreAuthModule
import jetbrains.jetpass.userManagement.persistence.dnq.XdLoginUserDetails
import jetbrains.jetpass.userManagement.persistence.merge.findDuplicates.FindDuplicateAuthSettingEmailAlgorithm
import jetbrains.jetpass.userManagement.persistence.merge.findDuplicates.FindDuplicateAuthSettingEmailUsernameAlgorithm
import jetbrains.jetpass.userManagement.persistence.merge.findDuplicates.FindDuplicateLoginAlgorithm
import jetbrains.jetpass.userManagement.persistence.merge.findDuplicates.FindDuplicateNameBaseAlgorithm
import jetbrains.jetpass.userManagement.persistence.merge.findDuplicates.FindDuplicateProfileEmailAlgorithm
import jetbrains.jetpass.userManagement.persistence.merge.findDuplicates.FindDuplicateVisibleNamePlugin
import jetbrains.jetpass.userManagement.persistence.merge.findDuplicates.FindDuplicatesCustomAttributeAlgorithm
import jetbrains.jetpass.userManagement.persistence.merge.findDuplicates.FindUserDuplicatesAlgorithm
import jetbrains.jetpass.userManagement.persistence.merge.findDuplicates.FindUserDuplicatesPlugin
import org.springframework.stereotype.Component

/**
 * Spring component scanning picks this class up and creates it, so no manual registration is
 * needed.
 */
@Component
class CoreFindUserDuplicatesPlugin : FindUserDuplicatesPlugin() {
    /**
     * Fixed label that identifies this plugin.
     */
    override val name: String = "Core JetPass Authentication"

    /**
     * This is a getter, not a stored list, so every read builds seven new algorithm instances in
     * this order.
     */
    override val algorithms: List<FindUserDuplicatesAlgorithm> get() = listOf(
        FindDuplicateVisibleNamePlugin(),
        FindDuplicateProfileEmailAlgorithm(),
        FindDuplicateLoginAlgorithm(),
        FindDuplicatesCustomAttributeAlgorithm(),
        FindDuplicateAuthSettingEmailAlgorithm(XdCoreAuthModule.instance),
        FindDuplicateAuthSettingEmailUsernameAlgorithm(XdCoreAuthModule.instance),
        FindDuplicateNameBaseAlgorithm(
            XdCoreAuthModule.instance,
            XdLoginUserDetails,
            XdLoginUserDetails::login
        )
    )
}
