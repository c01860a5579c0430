/*
 * Singleton that exposes XdServiceProviderMetadata's Boolean logoutResponseSupported property as a
 * KMutableProperty1, delegating every get and set to it.
 */
package jetbrains.jetpass.saml.impl.api.dao

import jetbrains.jetpass.saml.impl.xd.XdServiceProviderMetadata
import kotlin.reflect.KMutableProperty1

internal object JetPassServiceProviderMetadataDAOUpdateEntityClosure5 : KMutableProperty1<XdServiceProviderMetadata, Boolean> by XdServiceProviderMetadata::logoutResponseSupported
