package datatransport.event;

import com.google.android.datatransport.Priority;

/**
 * An event made of an optional code, a payload, a priority and optional product data.
 */
public abstract class Event2 {

  /**
   * Constructs an instance of an {@link Event2} from a code and payload with default priority.
   *
   * @param code the code of the event.
   * @param payload the payload of the event.
   */
  public static Event2 ofCodePayload(int code, Object payload) {
    return new EventImpl(code, payload, Priority.DEFAULT, null);
  }

  /**
   * Constructs an instance of an {@link Event2} from a payload and {@link ProductData}, with no
   * code and default priority.
   *
   * @param payload the payload of the event.
   * @param productData the product data of the event.
   */
  public static Event2 ofPayloadProductData(Object payload, ProductData productData) {
    return new EventImpl(null, payload, Priority.DEFAULT, productData);
  }

  /**
   * Constructs an instance of an {@link Event2} from a code and payload with
   * priority set to {@link com.google.android.datatransport.Priority#VERY_LOW}.
   *
   * @param code the code of the event.
   * @param payload the payload of the event.
   */
  public static Event2 ofLowPriority(int code, Object payload) {
    return new EventImpl(code, payload, Priority.VERY_LOW, null);
  }

  /** Returns the product code. */
  public abstract Integer getCode();

  /** Returns the payload. */
  public abstract Object getPayload();

  /** Returns the priority. */
  public abstract Priority getPriority();

  /** Returns the product data. */
  public abstract ProductData getProductData();
}
