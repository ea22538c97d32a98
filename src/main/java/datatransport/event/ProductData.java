package datatransport.event;

/** Product data attached to an Event2 (CodeOnlyProductData is the one kind). */
public abstract class ProductData {
    public abstract Integer getCode();
}
