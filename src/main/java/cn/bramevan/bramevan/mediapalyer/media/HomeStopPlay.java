/*
 * Holds one int, fixed at construction, in the public type field.
 */
package cn.bramevan.bramevan.mediapalyer.media;

public class HomeStopPlay {

	   public  int  type;
	   public   HomeStopPlay(int isShowXimaLaya){
		   this.type=isShowXimaLaya;
	   }
}
