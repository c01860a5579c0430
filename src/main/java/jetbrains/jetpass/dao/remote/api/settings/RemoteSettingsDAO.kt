/*
 * Provides the settings DAO that works through a remote settings client instead of local storage.
 * Reads fetch every settings item and pick one by runtime type, while updates, deletes, resets and
 * test, backup and mail calls go straight to the client. Domain settings objects are turned into
 * the matching JSON DTO before they are sent. The auto-join group methods check that both the
 * license and the group exist, call the per-license sub-client and then force a remote sync so
 * that cached data shows the change.
 */
package jetbrains.jetpass.dao.remote.api.settings

import java.util.HashMap

import javax.ws.rs.WebApplicationException

import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.api.settings.BackupSettings
import jetbrains.jetpass.api.settings.ImportSettings
import jetbrains.jetpass.api.settings.InternalSettings
import jetbrains.jetpass.api.settings.JabberSettings
import jetbrains.jetpass.api.settings.LicenseSettings
import jetbrains.jetpass.api.settings.PublicSettings
import jetbrains.jetpass.api.settings.SMTPMessage
import jetbrains.jetpass.api.settings.SMTPSettings
import jetbrains.jetpass.api.settings.Settings
import jetbrains.jetpass.api.settings.ThrottlingSettings
import jetbrains.jetpass.client.BaseFilter
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.client.accounts.Partial
import jetbrains.jetpass.client.accounts.SettingClient
import jetbrains.jetpass.dao.api.settings.SettingsDAO
import jetbrains.jetpass.dao.remote.api.RemoteItemAccessor
import jetbrains.jetpass.dao.remote.api.RemoteMutableDAO
import jetbrains.jetpass.dao.remote.api.util.ItemRemoteRelationEnd
import jetbrains.jetpass.rest.dto.BackupSettingsJSON
import jetbrains.jetpass.rest.dto.BackupStatusJSON
import jetbrains.jetpass.rest.dto.ImportSettingsJSON
import jetbrains.jetpass.rest.dto.InternalSettingsJSON
import jetbrains.jetpass.rest.dto.JabberSettingsJSON
import jetbrains.jetpass.rest.dto.LicenseJSON
import jetbrains.jetpass.rest.dto.PublicSettingsJSON
import jetbrains.jetpass.rest.dto.SettingsJSON
import jetbrains.jetpass.rest.dto.SmtpMessageJSON
import jetbrains.jetpass.rest.dto.SmtpSettingsJSON
import jetbrains.jetpass.rest.dto.ThrottlingSettingsJSON
import jetbrains.jetpass.rest.dto.UserGroupJSON
import jetbrains.mps.webr.rpc.rest.json.common.runtime.Page

/**
 * The base DAO receives a default partial that asks only for each settings item's ID and ALIASES.
 */
class RemoteSettingsDAO(var client: SettingClient) : RemoteMutableDAO<Settings, SettingsJSON, Partial.Settings>(
    Partial.settings(
        Partial.Settings.ID,
        Partial.Settings.ALIASES()
    )
), SettingsDAO {
    /**
     * Keyed by the exact runtime class of a DTO, so a subclass of a registered class gets no
     * match; no code in this class adds entries.
     */
    val settingsItemAccessor: MutableMap<Class<out SettingsJSON>, RemoteItemAccessor<*, *>> =
        HashMap(1)


    /**
     * Settings cannot be created through this DAO: this always throws, so settings are only
     * updated, deleted or reset.
     */
    protected override fun doCreate(json: SettingsJSON, partial: FieldPartial<Partial.Settings>): Nothing {
        throw UnsupportedOperationException()
    }

    protected override fun doUpdate(id: String, change: SettingsJSON) {
        client.updateSetting(id, change)
    }

    protected override fun doDelete(id: String, successor: String?) {
        client.deleteSetting(id, successor)
    }

    /**
     * Branch order matters: a DTO is passed through unchanged rather than wrapped again, and an
     * object that implements several settings interfaces takes the first matching branch, so one
     * that is both LicenseSettings and PublicSettings becomes a LicenseJSON.
     */
    override fun toJSON(item: Settings): SettingsJSON {
        val json: SettingsJSON = when (item) {
            is SettingsJSON -> item
            is LicenseSettings -> LicenseJSON(item)
            is PublicSettings -> PublicSettingsJSON(item)
            is InternalSettings -> InternalSettingsJSON(item)
            is SMTPSettings -> SmtpSettingsJSON(item)
            is JabberSettings -> JabberSettingsJSON(item)
            is BackupSettings -> BackupSettingsJSON(item)
            is ImportSettings -> ImportSettingsJSON(item)
            is ThrottlingSettings -> ThrottlingSettingsJSON(item)
            else -> throw IllegalArgumentException("Unknown type of settings " + item.javaClass.getName())
        }
        return json
    }

    /**
     * Always builds a plain SettingsJSON, not one of the typed subclasses, carrying only the given
     * id.
     */
    override fun newJSON(id: String): SettingsJSON {
        val json = SettingsJSON()
        json.setId(id)
        return json
    }

    /**
     * Scans all items lazily and returns the first instance of aClass; first() throws
     * NoSuchElementException when no item of that type exists, and with several matches the
     * earliest in getAllItems order wins.
     */
    private fun <S : Settings> getByType(aClass: Class<S>): S {
        return getAllItems().asSequence().filterIsInstance(aClass).first()
    }

    override fun getPublicSettings(): PublicSettings {
        return getByType(PublicSettings::class.java)
    }

    override fun getInternalSettings(): InternalSettings {
        return getByType(InternalSettings::class.java)
    }

    override fun getLicenseSettings(): LicenseSettings {
        return getByType(LicenseSettings::class.java)
    }

    override fun getSMTPSettings(): SMTPSettings {
        return getByType(SMTPSettings::class.java)
    }

    override fun getJabberSettings(): JabberSettings {
        return getByType(JabberSettings::class.java)
    }

    override fun getBackupSettings(): BackupSettings {
        return getByType(BackupSettings::class.java)
    }

    override fun getImportSettings(): ImportSettings {
        return getByType(ImportSettings::class.java)
    }

    override fun getThrottlingSettings(): ThrottlingSettings {
        return getByType(ThrottlingSettings::class.java)
    }

    /**
     * Always returns null, so callers get no locale list from this DAO.
     */
    override fun getAvailableLocales(): Nothing? {
        return null
    }

    /**
     * Looks up the current SMTP settings item only to get its id; the server runs the test against
     * that stored configuration.
     */
    override fun testEmail(email: String) {
        testSettings(getSMTPSettings(), email)
    }

    override fun testJabber(jabber: String) {
        testSettings(getJabberSettings(), jabber)
    }

    /**
     * A client failure is rethrown through wrapClientException tagged with the settings id, so the
     * error points at the item under test.
     */
    private fun testSettings(settings: Settings, contact: String) {
        val id = settings.getId()
        try {
            client.test(id, contact, null)
        } catch (ex: WebApplicationException) {
            throw wrapClientException(ex, id)
        }
    }

    /**
     * A null targetVersion is passed to the client as is, and errors are wrapped with a null id
     * because a backup is not tied to one item.
     */
    override fun backup(targetVersion: String?): BackupSettings.Status {
        val json: BackupStatusJSON
        try {
            json = client.backupData(targetVersion, null)
        } catch (ex: WebApplicationException) {
            throw wrapClientException(ex, null)
        }
        return json
    }

    /**
     * Both ends are checked before any network call, and only the new group's id is requested back
     * from the server.
     */
    override fun addAutoJoinGroup(license: LicenseSettings, group: UserGroup): UserGroup {
        val childDAO = getRemoteAPI().userGroupDAO

        val parentEnd = ItemRemoteRelationEnd(this, license)
        val childEnd = ItemRemoteRelationEnd(childDAO, group)

        val parentId = parentEnd.checkExists()
        childEnd.checkExists()
        // Fails with ClassCastException if the group DAO turns the group into any DTO other than
        // UserGroupJSON.
        val childJSON = childEnd.toJSON() as UserGroupJSON
        val childIdPartial = childEnd.dao.createPartial("id")
        val parentDao = parentEnd.dao
        val result: IdItem
        try {
            result = client.getAutoJoinGroupsClient(parentId).addAutoJoinGroup(childJSON, childIdPartial)
        } catch (ex: WebApplicationException) {
            throw parentDao.wrapClientException(ex, parentId)
        }

        // Syncing before resolving lets the returned id be looked up in the refreshed state; the
        // !! throws if the server returns no id.
        parentDao.getRemoteAPI().syncNow()
        return childEnd.resolve(result.getId()!!) as UserGroup
    }

    override fun removeAutoJoinGroup(license: LicenseSettings, group: UserGroup) {
        // Defaults keepUsers to false.
        removeAutoJoinGroup(license, group, false)
    }

    /**
     * Same existence checks as addAutoJoinGroup; keepUsers is passed to the server unchanged, and
     * a sync follows a successful removal.
     */
    override fun removeAutoJoinGroup(license: LicenseSettings, group: UserGroup, keepUsers: Boolean) {
        val childDAO = getRemoteAPI().userGroupDAO

        val parentEnd = ItemRemoteRelationEnd(this, license)
        val childEnd = ItemRemoteRelationEnd(childDAO, group)

        val parentId = parentEnd.checkExists()
        val childId = childEnd.checkExists()
        val parentDao = parentEnd.dao
        try {
            client.getAutoJoinGroupsClient(parentId).removeAutoJoinGroup(childId, keepUsers)
        } catch (ex: WebApplicationException) {
            throw parentDao.wrapClientException(ex, parentId)
        }

        parentDao.getRemoteAPI().syncNow()
    }

    /**
     * Always throws UnsupportedOperationException.
     */
    override fun getUpdateStatus(): Nothing {
        throw UnsupportedOperationException()
    }

    /**
     * Unlike the other client calls, errors here are not wrapped, so a WebApplicationException
     * reaches the caller as is.
     */
    override fun reset(settingID: String): Settings {
        return client.reset(settingID, null)
    }

    /**
     * Wrapping the message sits inside the try, but only WebApplicationException is caught and
     * wrapped.
     */
    override fun sendSMTPMessage(message: SMTPMessage, requireEmailVerification: Boolean) {
        try {
            val json = SmtpMessageJSON.wrap(message)
            client.sendSMTPMessage(json, requireEmailVerification)
        } catch (ex: WebApplicationException) {
            throw wrapClientException(ex, null)
        }
    }

    /**
     * Builds a partial that asks for exactly one named field.
     */
    override fun createPartial(fieldName: String): FieldPartial<Partial.Settings> {
        return Partial.settings(Partial.Settings(fieldName))
    }

    protected override fun fetchPage(filter: BaseFilter<*>, partial: FieldPartial<Partial.Settings>): Page<SettingsJSON> {
        return client.getSettingPage(filter, partial)
    }

    protected override fun fetchItem(id: String, partial: FieldPartial<Partial.Settings>): SettingsJSON? {
        return client.getSetting(id, partial)
    }

    /**
     * The cast is unchecked; an unregistered DTO class gives null.
     */
    override fun getItemAccessor(dto: SettingsJSON): RemoteItemAccessor<Settings, SettingsJSON>? {
        return settingsItemAccessor.get(dto.javaClass) as RemoteItemAccessor<Settings, SettingsJSON>?
    }
}
