/*
 * Singleton that exposes XdServiceProviderMetadata's non-null name property as a
 * KMutableProperty1, delegating get and set to it.
 */
package jetbrains.jetpass.saml.impl.api.dao

import jetbrains.jetpass.saml.impl.xd.XdServiceProviderMetadata
import kotlin.reflect.KMutableProperty1

internal object JetPassServiceProviderMetadataDAOUpdateEntityClosure : KMutableProperty1<XdServiceProviderMetadata, String> by XdServiceProviderMetadata::name
