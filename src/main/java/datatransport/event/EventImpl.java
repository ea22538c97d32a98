/*
 * Immutable Event2 value built by the Event2 factory methods. Code and product data may be null,
 * but payload and priority may not. equals accepts any Event2 and compares all four getters, and
 * hashCode mixes the same four fields, so equal events hash alike.
 */
package datatransport.event;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.datatransport.Priority;

final class EventImpl extends Event2 {

  private final Integer code;
  private final Object payload;
  private final Priority priority;
  private final ProductData productData;

  EventImpl(
      Integer code,
      Object payload,
      Priority priority,
      ProductData productData) {
    this.code = code;
    // Rejecting null here lets equals and hashCode call payload methods without a null check.
    if (payload == null) {
      throw new NullPointerException(StringDecoder._se_v1("").intern());
    }
    this.payload = payload;
    // Same rule for priority, which equals and hashCode also dereference directly.
    if (priority == null) {
      throw new NullPointerException(StringDecoder._se_v1("").intern());
    }
    this.priority = priority;
    this.productData = productData;
  }

  @Override
  public Integer getCode() {
    return code;
  }

  @Override
  public Object getPayload() {
    return payload;
  }

  @Override
  public Priority getPriority() {
    return priority;
  }

  @Override
  public ProductData getProductData() {
    return productData;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Event2) {
      Event2 that = (Event2) o;
      // Comparison goes through the other event's getters, so any Event2 subclass holding the same
      // values is equal.
      return ((this.code == null ? 
           that.getCode() == null : this.code.equals(that.getCode())))
           && (this.payload.equals(that.getPayload()))
           && (this.priority.equals(that.getPriority()))
           && ((this.productData == null ?
           that.getProductData() == null : this.productData.equals(that.getProductData())));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    // Each field is folded in by multiplying by 1000003 and then XOR-ing its hash, so field order
    // matters; a null code or null product data contributes 0.
    h$ *= 1000003;
    h$ ^= (code == null) ? 0 : code.hashCode();
    h$ *= 1000003;
    h$ ^= payload.hashCode();
    h$ *= 1000003;
    h$ ^= priority.hashCode();
    h$ *= 1000003;
    h$ ^= (productData == null) ? 0 : productData.hashCode();
    return h$;
  }

  @Override
  public String toString() {
    return StringDecoder._se_v1("").intern() + code +
         StringDecoder._se_v1("").intern() + payload +
         StringDecoder._se_v1("").intern() + priority +
         StringDecoder._se_v1("").intern() + productData +
         StringDecoder._se_v1("").intern();
  }
}
