/*
 * Bean-style mapping whose OS and browser lists, set through setters, decide through isApplicable
 * whether its key fits a user's environment.
 */
package jetbrains.mps.webr.htmlComponent.runtime;

import java.util.List;

import jetbrains.mps.internal.collections.runtime.ListSequence;
import jetbrains.mps.webr.runtime.util.UserBrowser;
import jetbrains.mps.webr.runtime.util.UserOS;

public class KeyStrokeMapping implements IKeyStrokeMapping {
  private List<UserBrowser> browsers;
  private List<UserOS> oses;
  private IKey key;

  public KeyStrokeMapping() {
  }

  @Override
  public IKey getKey() {
    return key;
  }

  public void setKey(IKey key) {
    this.key = key;
  }

  public List<UserBrowser> getBrowsers() {
    return browsers;
  }

  public void setBrowsers(List<UserBrowser> browsers) {
    this.browsers = browsers;
  }

  public List<UserOS> getOses() {
    return oses;
  }

  public void setOses(List<UserOS> oses) {
    this.oses = oses;
  }

  @Override
  public boolean isApplicable(UserOS os, UserBrowser browser) {
    // A null entry in a list works as a wildcard matching any value; otherwise the given value
    // must appear in the list. Both tests must pass. For example, oses holding [null] matches
    // every OS, while a browsers list holding one browser matches only that browser.
    boolean o = ListSequence.fromList(oses).contains(null) || ListSequence.fromList(oses).contains(os);
    boolean b = ListSequence.fromList(browsers).contains(null) || ListSequence.fromList(browsers).contains(browser);
    return o && b;
  }
}
