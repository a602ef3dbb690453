/*
 * Carries one error-code string, stored as given, in a public field.
 */
package cn.bramevan.bramevan.transaction.event;


public class RequestWXSuccessEvent {


    public String mErrcode;

    public RequestWXSuccessEvent(String errCode){
        this.mErrcode=errCode;
    }
}
