/*
 * Exposes a VCS user name entry's name as a property reference for lookup.
 */
package jetbrains.jetpass.dao.dnq.query.value

import jetbrains.jetpass.userManagement.persistence.dnq.XdVCSUserName

internal val QValueVcsUserNameClosure = XdVCSUserName::name
