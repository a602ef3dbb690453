/*
 * Lists the kinds of destination an item can lead to, each with an int code. valueOf(int) turns a
 * code back into its constant.
 */
package cn.bramevan.bramevan.bean.enums;

public enum TargetType {
    Album(0),
    Audio(1),
    Article(2),
    Web(3),
    UpdateApp(4),
    Scene(5),
    Parents(6),              //父母课堂
    Undefine(-1);

    private int value = 0;
    private TargetType(int value){
        this.value = value;
    }

    public int value() {
        return this.value;
    }
    /**
     * Codes 0 to 6 map to their constants. Anything else, including -1, returns null rather than
     * Undefine, so Undefine is only obtained by naming it directly.
     */
    public static TargetType valueOf(int value){
        switch (value){
            case 0:
                return TargetType.Album;
            case 1:
                return TargetType.Audio;
            case 2:
                return TargetType.Article;
            case 3:
                return TargetType.Web;
            case 4:
                return TargetType.UpdateApp;
            case 5:
                return TargetType.Scene;
            case 6:
                return TargetType.Parents;
            default:
                return null;
        }
    }


}
