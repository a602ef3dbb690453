/*
 * Encodes the user's session state as codes 0 to 3. value() and valueOf(int) convert in both
 * directions.
 */
package cn.bramevan.bramevan.bean.enums;

public enum UserStatus {
    Init(0),
    Visitor(1),
    Login(2),
    Logout(3);

    private int value = 0;
    private UserStatus(int value){
        this.value = value;
    }
    /**
     * Returns null for any code outside 0 to 3, such as valueOf(4), so the caller must handle a
     * stored value that is out of range.
     */
    public static UserStatus valueOf(int value){
        switch (value){
            case 0:
                return UserStatus.Init;
            case 1:
                return UserStatus.Visitor;
            case 2:
                return UserStatus.Login;
            case 3:
                return UserStatus.Logout;
            default:
                return null;
        }

    }
    public int value() {
        return this.value;
    }

}
