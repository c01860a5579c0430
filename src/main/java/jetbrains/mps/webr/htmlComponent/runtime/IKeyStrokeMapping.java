/*
 * Maps to a key and reports whether the mapping applies to a given user operating system and
 * browser.
 */
package jetbrains.mps.webr.htmlComponent.runtime;

import jetbrains.mps.webr.runtime.util.UserBrowser;
import jetbrains.mps.webr.runtime.util.UserOS;

public interface IKeyStrokeMapping {

  IKey getKey();

  boolean isApplicable(UserOS os, UserBrowser browser);

}
