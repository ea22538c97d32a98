/*
 * Holds one Integer code, which may be null, as ProductData. Equality and hashing depend only on
 * that code, so two instances with equal codes match, and so do two with null codes.
 */
package datatransport.event;

import apkmanager.stringen.v1.StringDecoder;

/** Product data that only contains a code. */
final class CodeOnlyProductData extends ProductData {

  private final Integer code;

  CodeOnlyProductData(Integer code) {
    this.code = code;
  }

  @Override
  public Integer getCode() {
    return code;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ProductData) {
      ProductData that = (ProductData) o;
      // Any ProductData with an equal code counts as equal, not only this class; a null code
      // matches only another null code.
      return ((this.code == null ? 
           that.getCode() == null : this.code.equals(that.getCode())));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (code == null) ? 0 : code.hashCode();
    return h$;
  }

  @Override
  public String toString() {
    return StringDecoder._se_v1("").intern() + code + StringDecoder._se_v1("").intern();
  }
}
