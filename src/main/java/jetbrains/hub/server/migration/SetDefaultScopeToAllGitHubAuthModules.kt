/*
 * Gives every GitHub auth module that has no scope the default GitHub scope, which is read from
 * the JetPassMainApp bean.
 */
package jetbrains.hub.server.migration

import jetbrains.jetpass.auth.module.github.dnq.xd.XdGithubAuthModule
import jetbrains.jetpass.service.api.JetPassMainApp
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.migration.MigrationImpl
import jetbrains.jetpass.userManagement.persistence.migration.PluggedMigrationImpl
import jetbrains.jetpass.userManagement.persistence.migration.RefactoringUtil
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query

class SetDefaultScopeToAllGitHubAuthModules(override var previousMigration: MigrationImpl) : PluggedMigrationImpl() {
    /**
     * The bean is obtained from Spring through a property delegate.
     */
    private val jetPass by SpringUtils.bean<JetPassMainApp>()

    override fun apply() {
        // Modules whose scope is already set are filtered out and keep their value. Here the
        // message comes last, after the query and the action.
        RefactoringUtil.doUnit(
                { XdGithubAuthModule.query(XdGithubAuthModule::scope eq null).asSequence().asIterable() },
                { it.scope = jetPass.auth.defaultGithubScope }, "Updated %d GitHub AuthModules with default scope")
    }
}
