package y9;

/** Translation keys of the order-history screen. */
public class TranslationKeys2 {
    public static String trackOrderKey() { return "track_order"; }
    public static String statusKey() { return "status"; }
    public static String paymentStatusKey() { return "payment_status"; }
    public static String reorderKey() { return "reorder"; }
    public static String orderIdKey() { return "order_id"; }
    public static String dateKey() { return "date"; }
    public static String totalKey() { return "total"; }
}
