/*
 * Maps years from 2017 onward to their remainder modulo 2000 and back, leaving smaller values and
 * Integer.MAX_VALUE unchanged. For example, 2018 encodes to 18.
 */
package jetbrains.ring.license.reader;

public class MajorVersionEncoder {

  public static int encodeMajorVersion(int logicalMajorVersion) {
    return logicalMajorVersion >= 2017 && logicalMajorVersion != Integer.MAX_VALUE ?
            logicalMajorVersion % 2000 : logicalMajorVersion;
  }

  public static int decodeMajorVersion(int encodedMajorVersion) {
    return encodedMajorVersion >= 17 && encodedMajorVersion != Integer.MAX_VALUE ?
            2000 + encodedMajorVersion : encodedMajorVersion;
  }

}
