/*
 * Spring configuration that exposes eight InheritedJSONSerializer beans, each pairing a core-auth
 * REST API interface with its JSON class. Each serializer is built once in a private field when
 * the configuration object is constructed, and its @Bean getter only returns that field, so
 * repeated calls hand back the same instance. The pairs cover the auth module itself, the email
 * and login user-details types, and a base Password type alongside four password variants: plain,
 * SHA, MD5 and BCrypt. Only the module serializer is configured beyond construction.
 */
package jetbrains.jetpass.auth.module.core.dnq.rest

import jetbrains.jetpass.auth.module.core.rest.client.api.BCryptPassword
import jetbrains.jetpass.auth.module.core.rest.client.api.CoreAuthModule
import jetbrains.jetpass.auth.module.core.rest.client.api.EmailUserDetails
import jetbrains.jetpass.auth.module.core.rest.client.api.LoginUserDetails
import jetbrains.jetpass.auth.module.core.rest.client.api.MD5Password
import jetbrains.jetpass.auth.module.core.rest.client.api.Password
import jetbrains.jetpass.auth.module.core.rest.client.api.PlainPassword
import jetbrains.jetpass.auth.module.core.rest.client.api.SHAPassword
import jetbrains.jetpass.auth.module.core.rest.client.json.BcryptpasswordJSON
import jetbrains.jetpass.auth.module.core.rest.client.json.CoreauthmoduleJSON
import jetbrains.jetpass.auth.module.core.rest.client.json.EmailuserdetailsJSON
import jetbrains.jetpass.auth.module.core.rest.client.json.LoginuserdetailsJSON
import jetbrains.jetpass.auth.module.core.rest.client.json.Md5passwordJSON
import jetbrains.jetpass.auth.module.core.rest.client.json.PasswordJSON
import jetbrains.jetpass.auth.module.core.rest.client.json.PlainpasswordJSON
import jetbrains.jetpass.auth.module.core.rest.client.json.ShapasswordJSON
import jetbrains.jetpass.rest.api.serialization.impl.InheritedJSONSerializer
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
class CoreAuthSerializerConfig {

    /**
     * The type arguments come from the two Class objects, CoreAuthModule for the API side and
     * CoreauthmoduleJSON for the JSON side, matching the getter's declared return type.
     */
    private val coreAuthModuleSerializer = InheritedJSONSerializer(CoreAuthModule::class.java, CoreauthmoduleJSON::class.java).apply {
        // Passes the JSON class's name setter to selectByDefault; no other field here calls
        // selectByDefault.
        selectByDefault(CoreauthmoduleJSON::setName)
    }
    private val emailUserDetailsSerializer =
        InheritedJSONSerializer(EmailUserDetails::class.java, EmailuserdetailsJSON::class.java)
    private val loginUserDetailsSerializer =
        InheritedJSONSerializer(LoginUserDetails::class.java, LoginuserdetailsJSON::class.java)
    /**
     * The base Password pair is registered as its own bean next to each subtype pair, so both the
     * general type and each specific type have a serializer.
     */
    private val passwordSerializer =
        InheritedJSONSerializer(Password::class.java, PasswordJSON::class.java)
    private val plainPasswordSerializer =
        InheritedJSONSerializer(PlainPassword::class.java, PlainpasswordJSON::class.java)
    private val shaPasswordSerializer =
        InheritedJSONSerializer(SHAPassword::class.java, ShapasswordJSON::class.java)
    private val md5PasswordSerializer =
        InheritedJSONSerializer(MD5Password::class.java, Md5passwordJSON::class.java)
    private val bCryptPasswordSerializer =
        InheritedJSONSerializer(BCryptPassword::class.java, BcryptpasswordJSON::class.java)

    /**
     * Field initializers run in the constructor before Spring can call this method, so it never
     * returns null.
     */
    @Bean
    fun getCoreAuthModuleSerializer(): InheritedJSONSerializer<CoreAuthModule, CoreauthmoduleJSON> {
        return coreAuthModuleSerializer
    }

    @Bean
    fun getEmailUserDetailsSerializer(): InheritedJSONSerializer<EmailUserDetails, EmailuserdetailsJSON> {
        return emailUserDetailsSerializer
    }

    @Bean
    fun getLoginUserDetailsSerializer(): InheritedJSONSerializer<LoginUserDetails, LoginuserdetailsJSON> {
        return loginUserDetailsSerializer
    }

    @Bean
    fun getPasswordSerializer(): InheritedJSONSerializer<Password, PasswordJSON> {
        return passwordSerializer
    }

    @Bean
    fun getPlainPasswordSerializer(): InheritedJSONSerializer<PlainPassword, PlainpasswordJSON> {
        return plainPasswordSerializer
    }

    @Bean
    fun getShaPasswordSerializer(): InheritedJSONSerializer<SHAPassword, ShapasswordJSON> {
        return shaPasswordSerializer
    }

    @Bean
    fun getMd5PasswordSerializer(): InheritedJSONSerializer<MD5Password, Md5passwordJSON> {
        return md5PasswordSerializer
    }

    @Bean
    fun getBCryptPasswordSerializer(): InheritedJSONSerializer<BCryptPassword, BcryptpasswordJSON> {
        return bCryptPasswordSerializer
    }
}
