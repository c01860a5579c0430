package jetbrains.mps.webr.htmlComponent.runtime;

/**
 * Key code data kept apart for Mac and other platforms.
 */
public interface IKeyCode {

  /**
   * @return The key code for computer non macintosh computers
   */
  int getCode();

  /**
   * @return The key name for the computer non macintosh computers
   */
  String getName();

  /**
   * @return The macintosh key name
   */
  String getMacName();

}
