package jetbrains.mps.webr.runtime.uri;

/**
 * One name=value pair of the query of an address.
 */
public class QueryParameter {
  private final String name;
  private final String value;

  public QueryParameter(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }
}
