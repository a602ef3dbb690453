/*
 * Maps parent-identity codes 0 to 2 to constants and gives each one display text.
 */
package cn.bramevan.bramevan.bean.enums;

public enum Identity {
    MOM(0),
    DAD(1),
    DHD(2);

    private int value = 0;
    private Identity(int value){
        this.value = value;
    }
    /**
     * An unknown code does not give null here but falls back to MOM. For example, valueOf(7)
     * returns MOM.
     */
    public static Identity valueOf(int value){
        switch (value){
            case 0:
                return Identity.MOM;
            case 1:
                return Identity.DAD;
            case 2:
                return Identity.DHD;
            default:
                return Identity.MOM;
        }
    }

    public int value() {
        return this.value;
    }

    /**
     * DHD (2) and the default branch return the same text as MOM. Only DAD gets different text.
     */
    public String desc(){
        switch (this.value){
            case 0:
                return "俏妈";
            case 1:
                return "酷爸";
            case 2:
                return "俏妈";
            default:
                return "俏妈";
        }

    }
}
