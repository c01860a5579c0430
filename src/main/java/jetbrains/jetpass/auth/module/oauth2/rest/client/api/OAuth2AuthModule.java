/*
 * Describes an OAuth2 login module on top of ExternalOAuth2Module, with getters for scope,
 * endpoint URLs, path settings and two Boolean flags. Each getter may return null.
 */
package jetbrains.jetpass.auth.module.oauth2.rest.client.api;

import jetbrains.jetpass.auth.module.rest.client.api.ExternalOAuth2Module;

import org.jetbrains.annotations.Nullable;

public interface OAuth2AuthModule extends ExternalOAuth2Module {
  @Nullable
  String getScope();

  @Nullable
  String getTokenUrl();

  @Nullable
  Boolean isFormClientAuth();

  @Nullable
  String getUserInfoUrl();

  @Nullable
  String getUserIdPath();

  @Nullable
  String getUserEmailUrl();

  @Nullable
  String getUserEmailPath();

  @Nullable
  String getUserEmailVerifiedPath();

  @Nullable
  String getUserNamePath();

  @Nullable
  String getUserPictureIdPath();

  @Nullable
  String getUserPictureUrlPattern();

  @Nullable
  Boolean isEmailVerifiedByDefault();
}
