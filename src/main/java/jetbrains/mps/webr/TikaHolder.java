/*
 * Holds one shared Apache Tika instance in a static field, created at class load.
 */
package jetbrains.mps.webr;

import org.apache.tika.Tika;

public class TikaHolder {
  public static final Tika tika = new Tika();
}
