/*
 * Declares the singleton system super-user that represents Jenkins, which is created and
 * initialised once through its singleton entity type.
 */
package jetbrains.youtrack.integration.jenkins.persistent

import java.util.Random

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.ApiClass
import jetbrains.youtrack.core.annotations.ApiJsIgnore
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdSuperUser
import jetbrains.youtrack.core.user.PasswordGenerator
import kotlinx.dnq.singleton.XdSingletonEntityType

@ApiClass
@ApiJsIgnore
class XdJenkinsUser(entity: Entity) : XdSuperUser(entity) {

    companion object : XdSingletonEntityType<XdJenkinsUser>("JenkinsUser", LegacyStoreContainer) {

        override fun XdJenkinsUser.initSingleton() {
            // The base super-user setup runs first, so the Jenkins login and full name set below
            // override anything it assigns.
            with(XdSuperUser) { doInit() }

            // A random suffix makes the login vary; for example, nextInt returning -42 gives
            // "jenkins_42".
            login = "jenkins_" + Math.abs(Random().nextInt())
            fullName = "Jenkins"

            // This runs after the login is assigned, so the generated password belongs to the
            // finished user.
            PasswordGenerator.generateFor(this)
        }
    }

    override val isSystem = true
}
