/*
 * Collects a user's Hub detail records: one login-details record built from the user's own fields,
 * followed by the records each registered HubExportUserDataFactory adds. Factories are injected by
 * Spring when present, so with none only the login details are returned.
 */
package jetbrains.youtrack.ring.export.dto

import jetbrains.jetpass.auth.module.core.rest.client.json.LoginuserdetailsJSON
import jetbrains.jetpass.auth.module.core.rest.client.json.ShapasswordJSON
import jetbrains.jetpass.rest.dto.DetailsJSON
import jetbrains.jetpass.rest.dto.JabberJSON
import jetbrains.youtrack.api.ring.HubExportUserDataFactory
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.ring.export.dto.ExportUserHubDtoBuilder.Companion.toEmailJson

import mu.KLogging

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service
class UserDetailJsonBuilder {

    /**
     * Injection is optional; without matching beans the empty default list stays in place.
     */
    @Autowired(required = false)
    var userDataFactories: List<HubExportUserDataFactory> = emptyList()

    companion object : KLogging()

    fun getUserDetails(user: XdUser): Iterable<DetailsJSON> {
        val details = ArrayList<DetailsJSON>()

        // Login details always come first, then each factory's records in list order, flattened
        // into one list.
        details += getLoginUserDetailsJSON(user)

        details += userDataFactories.flatMap {
            it.getUserDetails(user)
        }

        return details
    }

    fun getLoginUserDetailsJSON(user: XdUser): LoginuserdetailsJSON {
        val details = LoginuserdetailsJSON()

        details.originService = null
        details.login = user.login

        details.setEmail(toEmailJson(user))

        val jabber = JabberJSON()
        jabber.setJabber(user.jabberAccountName)
        details.jabber = jabber

        // The stored password hash and its salt are passed on as they are, with no hashing done
        // here.
        val pass = ShapasswordJSON()
        pass.hashedValue = user.password
        pass.salt = user.salt
        details.password = pass

        return details
    }
}
