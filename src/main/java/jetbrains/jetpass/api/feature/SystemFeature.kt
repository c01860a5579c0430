/*
 * A HubFeature subtype that adds no members of its own.
 */
package jetbrains.jetpass.api.feature

interface SystemFeature : HubFeature
