package datatransport.event;

import apkmanager.stringen.v1.StringDecoder;

/** Immutable wrapper around a non-null name string. */
public final class TransportName {

  private final String value;

  private TransportName(String value) {
    if (value == null) {
      throw new NullPointerException(StringDecoder._se_v1("").intern());
    }
    this.value = value;
  }

  /** Creates a transport name from a given string. */
  public static TransportName fromString(String value) {
    return new TransportName(value);
  }

  /** Returns the value of the transport name. */
  public String getValue() {
    return value;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }

    if (!(other instanceof TransportName)) {
      return false;
    }

    TransportName that = (TransportName) other;
    return this.value.equals(that.value);
  }

  @Override
  public int hashCode() {
    return value.hashCode() ^ 1000003;
  }

  @Override
  public String toString() {
    return StringDecoder._se_v1("").intern() + value + StringDecoder._se_v1("").intern();
  }
}
