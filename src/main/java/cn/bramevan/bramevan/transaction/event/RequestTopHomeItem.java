/*
 * Holds one int flag, set at construction, in a public field.
 */
package cn.bramevan.bramevan.transaction.event;

public class RequestTopHomeItem {

    public int isShowXimaLaya;

    public RequestTopHomeItem(int isShowXimaLaya){
        this.isShowXimaLaya=isShowXimaLaya;
    }
}
