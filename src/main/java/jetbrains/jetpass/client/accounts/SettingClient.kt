/*
 * Wraps the "settings" REST resource in typed Kotlin calls. Each method starts from the shared
 * resource target and adds path segments or an id. It passes paging and field options through
 * pageParams and fieldsParam, asks for JSON, and attaches tokenHolder through authenticate. It
 * then sends a GET, POST or DELETE and reads the body into a DTO class. UserClient and
 * AutoJoinGroupClient are nested clients tied to one setting id and sharing the same token holder.
 * The Page classes unwrap paged list responses and turn a missing list into an empty one.
 */
package jetbrains.jetpass.client.accounts

import com.intellij.hub.auth.oauth2.consumer.TokenHolder
import javax.ws.rs.WebApplicationException
import javax.ws.rs.client.Entity
import javax.ws.rs.client.WebTarget
import javax.ws.rs.core.Response
import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import jetbrains.jetpass.client.BaseFilter
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.rest.dto.BackupStatusJSON
import jetbrains.jetpass.rest.dto.LocaleJSON
import jetbrains.jetpass.rest.dto.SettingsJSON
import jetbrains.jetpass.rest.dto.SmtpMessageJSON
import jetbrains.jetpass.rest.dto.UpdateStatusJSON
import jetbrains.jetpass.rest.dto.UserGroupJSON
import jetbrains.jetpass.rest.dto.UserJSON
import jetbrains.mps.webr.rpc.rest.json.common.runtime.BasePage

/**
 * tokenHolder may be null and defaults to null. It is handed unchanged to every authenticate call
 * and to each nested client built here.
 */
class SettingClient(rootResource: WebTarget, val tokenHolder: TokenHolder<*>? = null) {
    /**
     * JAX-RS WebTarget is immutable, so path returns a new target and the calls chained below
     * never change this base target.
     */
    val resource = rootResource.path("settings")

    /**
     * The default partial holds only Partial.Settings.ID. Passing null explicitly hands null to
     * fieldsParam instead.
     */
    fun createSetting(settings: SettingsJSON, partial: FieldPartial<Partial.Settings>? = Partial.settings(Partial.Settings.ID)): SettingsJSON {
        return resource
            .fieldsParam(partial)
            .requestJSON()
            .authenticate(tokenHolder)
            .post(Entity.json(settings), SettingsJSON::class.java)
    }

    /**
     * fieldsParam also gets the filter's isTotalRequested flag, which is false when no filter is
     * given. The paged body is read into the nested Page class.
     */
    fun getSettingPage(filter: BaseFilter<*>? = null, partial: FieldPartial<Partial.Settings>? = Partial.settings(Partial.Settings.ID)): Page {
        return resource
            .pageParams(filter)
            .fieldsParam(partial, filter?.isTotalRequested ?: false)
            .requestJSON()
            .authenticate(tokenHolder)
            .get(Page::class.java)
    }

    /**
     * Unlike reset and test, this lookup calls byProperty(null) before id.
     */
    fun getSetting(settingId: String, partial: FieldPartial<Partial.Settings>? = Partial.settings(Partial.Settings.ID)): SettingsJSON? {
        try {
            return resource
                .byProperty(null)
                .id(settingId)
                .fieldsParam(partial)
                .requestJSON()
                .authenticate(tokenHolder)
                .get(SettingsJSON::class.java)
        } catch (ex: WebApplicationException) {
            // Only a 404 is turned into null; a 403 or 500, for example, is rethrown unchanged.
            // Errors that are not WebApplicationException are not caught at all.
            if (ex.response.status == Response.Status.NOT_FOUND.statusCode) {
                return null
            }
            throw ex
        }

    }

    /**
     * Sends only the id and the patch DTO to updateResource and returns nothing.
     */
    fun updateSetting(settingId: String, patch: SettingsJSON) {
        resource.updateResource(settingId, patch, tokenHolder)
    }

    /**
     * successorId is optional and is forwarded as given, including null.
     */
    fun deleteSetting(settingId: String, successorId: String? = null) {
        resource.deleteResource(settingId, successorId, tokenHolder)
    }

    /**
     * Posts an empty JSON string as the body to the "reset" segment under the setting's id and
     * reads back the setting.
     */
    fun reset(settingId: String, partial: FieldPartial<Partial.Settings>? = Partial.settings(Partial.Settings.ID)): SettingsJSON {
        return resource
            .id(settingId)
            .path("reset")
            .fieldsParam(partial)
            .requestJSON()
            .authenticate(tokenHolder)
            .post(Entity.json(""), SettingsJSON::class.java)
    }

    /**
     * contact may be null and is passed as-is to queryParamEscaped for the "contact" parameter.
     * The POST body is an empty JSON string, as in reset.
     */
    fun test(settingId: String, contact: String?, partial: FieldPartial<Partial.Settings>? = Partial.settings(Partial.Settings.ID)): SettingsJSON {
        return resource
            .id(settingId)
            .path("test")
            .fieldsParam(partial)
            .queryParamEscaped("contact", contact)
            .requestJSON()
            .authenticate(tokenHolder)
            .post(Entity.json(""), SettingsJSON::class.java)
    }

    /**
     * The flag is sent under the query name "requireEmailVerification". The response is read as a
     * String and discarded, so the caller only learns of failure through an exception.
     */
    fun sendSMTPMessage(message: SmtpMessageJSON, requiredEmailVerification: Boolean) {
        resource
                .path("smtp")
                .path("message")
                .queryParamEscaped("requireEmailVerification", requiredEmailVerification)
                .requestJSON()
                .authenticate(tokenHolder)
                .post(Entity.json(message), String::class.java)
    }

    /**
     * The list type is given to get as a SettingClientLocalesClosure instance rather than a Class.
     * The default partial is null, unlike the settings calls.
     */
    fun locales(partial: FieldPartial<Partial.Locale>? = null): List<LocaleJSON> {
        return resource
                    .path("locales")
                    .fieldsParam(partial)
                    .requestJSON()
                    .authenticate(tokenHolder)
                    .get(SettingClientLocalesClosure())
    }

    /**
     * targetVersion defaults to null and is passed to queryParamEscaped either way. The request is
     * a POST with an empty JSON body.
     */
    fun backupData(targetVersion: String? = null, partial: FieldPartial<Partial.BackupStatus>? = null): BackupStatusJSON {
        return resource
            .path("backupData")
            .fieldsParam(partial)
            .queryParamEscaped("targetVersion", targetVersion)
            .requestJSON()
            .authenticate(tokenHolder)
            .post(Entity.json(""), BackupStatusJSON::class.java)
    }

    fun updateStatus(partial: FieldPartial<Partial.UpdateStatus>? = null): UpdateStatusJSON {
        return resource
            .path("updateStatus")
            .fieldsParam(partial)
            .requestJSON()
            .authenticate(tokenHolder)
            .get(UpdateStatusJSON::class.java)
    }

    /**
     * The returned client is rooted at this setting's id target, so its paths hang below that
     * single setting.
     */
    fun getUsersClient(settingId: String): UserClient {
        return UserClient(resource.id(settingId), tokenHolder)
    }

    fun getAutoJoinGroupsClient(settingId: String): AutoJoinGroupClient {
        return AutoJoinGroupClient(resource.id(settingId), tokenHolder)
    }

    /**
     * Kept only as an alias that forwards to getAutoJoinGroupsClient.
     */
    @Deprecated("Replace with getAutoJoinGroupsClient()", ReplaceWith("getAutoJoinGroupsClient(settingId)"))
    fun getAutojoingroupsClient(settingId: String): AutoJoinGroupClient {
        return getAutoJoinGroupsClient(settingId)
    }

    /**
     * FIELD access lets the private backing field bind to the "settings" element without a setter.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    class Page : BasePage<SettingsJSON>() {
        @XmlElement(name = "settings")
        private var settingsValue: List<SettingsJSON>? = null

        val settings: List<SettingsJSON>
        get() = settingsValue ?: emptyList()

        /**
         * getItems feeds BasePage with the same null-safe list that settings exposes.
         */
        override fun getItems(): List<SettingsJSON> = settingsValue ?: emptyList()
    }

    /**
     * Built only through getUsersClient, with the setting's id target as idResource.
     */
    class UserClient(idResource: WebTarget, val tokenHolder: TokenHolder<*>?) {

        val resource = idResource.path("users")

        /**
         * The partial has no default here, so the caller must pass one or null.
         */
        fun addUser(user: UserJSON, partial: FieldPartial<Partial.User>?): UserJSON {
            return resource
                .fieldsParam(partial)
                .requestJSON()
                .authenticate(tokenHolder)
                .post(Entity.json(user), UserJSON::class.java)

        }

        /**
         * Mirrors getSettingPage, but with user partials and the UserClient.Page body.
         */
        fun getUserPage(filter: BaseFilter<*>? = null, partial: FieldPartial<Partial.User>? = Partial.user(Partial.User.ID)): Page {
            return resource
                .pageParams(filter)
                .fieldsParam(partial, filter?.isTotalRequested ?: false)
                .requestJSON()
                .authenticate(tokenHolder)
                .get(Page::class.java)
        }

        /**
         * Unlike getSetting, a 404 is not turned into null here, and the partial has no default.
         */
        fun getUser(userId: String, partial: FieldPartial<Partial.User>?): UserJSON {
            return resource
                .id(userId)
                .fieldsParam(partial)
                .requestJSON()
                .authenticate(tokenHolder)
                .get(UserJSON::class.java)

        }

        /**
         * Removal goes through removeSubresource with the user id, not deleteResource.
         */
        fun removeUser(userId: String) {
            resource.removeSubresource(userId, tokenHolder)
        }

        /**
         * Maps the "users" element; a missing element reads as an empty list.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        class Page : BasePage<UserJSON>() {
            @XmlElement(name = "users")
            private var usersValue: List<UserJSON>? = null

            val users: List<UserJSON>
                get() = usersValue ?: emptyList()

            override fun getItems(): List<UserJSON> = usersValue ?: emptyList()
        }
    }

    /**
     * Built only through getAutoJoinGroupsClient and rooted at the "autojoingroups" segment below
     * one setting id.
     */
    class AutoJoinGroupClient(idResource: WebTarget, val tokenHolder: TokenHolder<*>?) {

        val resource = idResource.path("autojoingroups")

        fun addAutoJoinGroup(group: UserGroupJSON, partial: FieldPartial<Partial.UserGroup>?): UserGroupJSON {
            return resource
                .fieldsParam(partial)
                .requestJSON()
                .authenticate(tokenHolder)
                .post(Entity.json(group), UserGroupJSON::class.java)

        }

        /**
         * Same paging pattern as getUserPage. The default partial holds only Partial.UserGroup.ID.
         */
        fun getAutoJoinGroupPage(filter: BaseFilter<*>? = null, partial: FieldPartial<Partial.UserGroup>? = Partial.userGroup(Partial.UserGroup.ID)): Page {
            return resource
                .pageParams(filter)
                .fieldsParam(partial, filter?.isTotalRequested ?: false)
                .requestJSON()
                .authenticate(tokenHolder)
                .get(Page::class.java)
        }

        fun getAutoJoinGroup(groupId: String, partial: FieldPartial<Partial.UserGroup>?): UserGroupJSON {
            return resource
                .id(groupId)
                .fieldsParam(partial)
                .requestJSON()
                .authenticate(tokenHolder)
                .get(UserGroupJSON::class.java)

        }

        /**
         * keepUsers defaults to false and is always sent as a query parameter. The DELETE response
         * is read as a String and discarded.
         */
        fun removeAutoJoinGroup(groupId: String, keepUsers: Boolean = false) {
            resource
                .id(groupId)
                .queryParamEscaped("keepUsers", keepUsers)
                .requestJSON()
                .authenticate(tokenHolder)
                .delete(String::class.java)
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        class Page : BasePage<UserGroupJSON>() {
            /**
             * The element name "autojoingroups" must match the field list returned by this
             * endpoint for items to appear.
             */
            @XmlElement(name = "autojoingroups")
            private var autojoingroupsValue: List<UserGroupJSON>? = null

            val autojoingroups: List<UserGroupJSON>
                get() = autojoingroupsValue ?: emptyList()

            override fun getItems(): List<UserGroupJSON> = autojoingroupsValue ?:emptyList()
        }
    }

}
