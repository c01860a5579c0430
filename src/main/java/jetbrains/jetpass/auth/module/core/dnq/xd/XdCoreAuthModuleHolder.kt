package jetbrains.jetpass.auth.module.core.dnq.xd

import jetbrains.jetpass.userManagement.persistence.authmodule.CoreAuthModuleHolder
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule
import org.springframework.stereotype.Component

/**
 * Gives the persistence code the built-in login module. Read inside a transaction.
 */
@Component("coreAuthModuleHolder")
class XdCoreAuthModuleHolder : CoreAuthModuleHolder {
    override val coreAuthModule: XdAuthModule
        get() = XdCoreAuthModule.instance

    override val passwordStrengthPolicy: Int
        get() = XdCoreAuthModule.instance.passwordStrengthPolicy
}
