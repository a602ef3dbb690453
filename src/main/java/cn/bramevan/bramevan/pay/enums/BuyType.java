/*
 * Maps purchase kinds to integer codes and back.
 */
package cn.bramevan.bramevan.pay.enums;

public enum BuyType {

    UNKNOWN(0),
    AUDIO(1),
    ALBUM_ONLY(2);

    private int value;

    BuyType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }


    /**
     * Codes 1 and 2 map to AUDIO and ALBUM_ONLY; any other code, including 0, yields ALBUM_ONLY,
     * never UNKNOWN.
     */
    public static BuyType valueOf(int value) {
        BuyType product;
        switch (value) {
            case 1:
                product = AUDIO;
                break;
            case 2:
                product = ALBUM_ONLY;
                break;
            default:
                product = ALBUM_ONLY;
                break;
        }
        return product;
    }

}
