package jetbrains.mps.webr.runtime.converter;

/**
 * Converts the values of one class to text and back; typeName is the name the value is asked for by.
 */
public abstract class FixedClassConverter {
  private final Class<?> convertedClass;

  protected FixedClassConverter(Class<?> convertedClass) {
    this.convertedClass = convertedClass;
  }

  public Class<?> getConvertedClass() {
    return convertedClass;
  }

  public abstract String toString(Object value);

  public abstract Object fromString(String typeName, String valueAsString);
}
