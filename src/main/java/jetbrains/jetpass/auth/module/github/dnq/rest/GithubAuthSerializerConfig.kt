/*
 * Registers two Spring beans that map the GitHub auth module and GitHub user details types to
 * their JSON classes. Each serializer has one field selected by default.
 */
package jetbrains.jetpass.auth.module.github.dnq.rest

import jetbrains.jetpass.auth.module.github.rest.client.api.GithubAuthModule
import jetbrains.jetpass.auth.module.github.rest.client.api.GithubUserDetails
import jetbrains.jetpass.auth.module.github.rest.client.json.GithubauthmoduleJSON
import jetbrains.jetpass.auth.module.github.rest.client.json.GithubdetailsJSON
import jetbrains.jetpass.rest.api.serialization.impl.InheritedJSONSerializer
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
class GithubAuthSerializerConfig {

    /**
     * The Bean annotation on the getter makes the property value itself the bean. The serializer
     * is built and configured once, when the configuration object is constructed.
     */
    @get:Bean
    val githubAuthModuleSerializer =
        InheritedJSONSerializer(GithubAuthModule::class.java, GithubauthmoduleJSON::class.java).apply {
            selectByDefault(GithubauthmoduleJSON::setName)
        }

    @get:Bean
    val githubUserDetailsSerializer =
        InheritedJSONSerializer(GithubUserDetails::class.java, GithubdetailsJSON::class.java).apply {
            selectByDefault(GithubdetailsJSON::setLogin)
        }

}
