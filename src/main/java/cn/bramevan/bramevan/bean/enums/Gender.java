/*
 * Maps the gender codes 0 to 3 to constants and back. desc() gives display text for the first
 * three codes.
 */
package cn.bramevan.bramevan.bean.enums;

public enum Gender {
    GIRL(0),
    BOY(1),
    UNKONW(2),
    MODE(3);

    private int value = 0;
    private Gender(int value){
        this.value = value;
    }

    /**
     * Reverse lookup by code that overloads the enum's built-in valueOf(String). Any code outside
     * 0 to 3 returns null, so callers must check the result before using it.
     */
    public static Gender valueOf(int value){
        switch (value){
            case 0:
                return Gender.GIRL;
            case 1:
                return Gender.BOY;
            case 2:
                return Gender.UNKONW;
            case 3:
                return Gender.MODE;
            default:
                return null;
        }
    }

    public int value() {
        return this.value;
    }

    /**
     * Switches on the stored code. MODE (3) reaches the default branch and yields null.
     */
    public String desc(){
        switch (this.value){
            case 0:
                return "小公主";
            case 1:
                return "小王子";
            case 2:
                return "保密";
            default:
                return null;
        }

    }
}
