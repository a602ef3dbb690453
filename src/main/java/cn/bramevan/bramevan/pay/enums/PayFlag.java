/*
 * Payment state of an item as an integer-coded enum, with a reverse lookup from the code.
 */
package cn.bramevan.bramevan.pay.enums;

/**
 * 功能描述： 支付标记
 */

public enum PayFlag {

    UNKNOWN(0),
    FREE(1),
    NOT_PAYED(2),
    PAYED(3);

    private int value;

    PayFlag(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }


    /**
     * Codes 1 to 3 map to their own constants; any other code, 0 included, yields FREE, so UNKNOWN
     * is never returned.
     */
    public static PayFlag valueOf(int value) {
        PayFlag product;
        switch (value) {
            case 1:
                product = FREE;
                break;
            case 2:
                product = NOT_PAYED;
                break;
            case 3:
                product = PAYED;
                break;
            default:
                product = FREE;
                break;
        }
        return product;
    }

}
