/*
 * Exposes a resource's name as a property reference, usable as a function.
 */
package jetbrains.jetpass.dao.dnq.query.value

import jetbrains.jetpass.userManagement.persistence.dnq.XdResource

internal val QValueResourceNameClosure = XdResource::name
