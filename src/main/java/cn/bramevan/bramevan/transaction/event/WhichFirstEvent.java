/*
 * Holds one int position, readable directly or through its getter.
 */
package cn.bramevan.bramevan.transaction.event;


public class WhichFirstEvent {

    public int position;

    public int getPosition()
    {
        return position;
    }
    public WhichFirstEvent(int position){
        this.position=position;
    }
}
