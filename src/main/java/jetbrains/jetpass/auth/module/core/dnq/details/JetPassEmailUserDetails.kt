/*
 * Adapts an email-based persistent user record to EmailUserDetails; all behaviour is inherited
 * from JetPassBaseCoreUserDetails, with only the entity type fixed.
 */
package jetbrains.jetpass.auth.module.core.dnq.details

import jetbrains.jetpass.auth.module.core.rest.client.api.EmailUserDetails
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.userManagement.persistence.dnq.XdEmailUserDetails

class JetPassEmailUserDetails(details: XdEmailUserDetails, container: JetPassDAOContainer) :
    JetPassBaseCoreUserDetails<XdEmailUserDetails>(details, container), EmailUserDetails
