/*
 * Named string parser; TransformerStringReaderProvider finds it by getName and calls fromString.
 */
package jetbrains.mps.webr.rpc.rest.runtime;

public abstract class TransformerStringReader<T> {
  private String name;

  public TransformerStringReader(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public abstract T fromString(String str);
}
