/*
 * Mutable bean for IKeyCode: a no-argument constructor plus setters fill the code, name and Mac
 * name that the getters return. Unset fields stay 0 or null.
 */
package jetbrains.mps.webr.htmlComponent.runtime;

public class KeyCode implements IKeyCode {
  private int code;
  private String name;
  private String macName;

  public KeyCode() {
  }

  @Override
  public int getCode() {
    return code;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getMacName() {
    return macName;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setMacName(String macName) {
    this.macName = macName;
  }
}
