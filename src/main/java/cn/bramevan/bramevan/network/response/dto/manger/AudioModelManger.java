/*
 * Reports whether an audio item's month range fits the primary baby's age, using the same rule as
 * albums.
 */
package cn.bramevan.bramevan.network.response.dto.manger;

import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.util.cache.BabyBirthdayUtil;
import cn.bramevan.bramevan.util.cache.UserManager;

import com.quavanex.utils.DateComponents;

public class AudioModelManger {

	public static boolean getIsRightAge(AudioModel audioModel) {// 音频年龄段限制
		boolean flag = true;
		DateComponents dc = BabyBirthdayUtil
				.getBabyDateComponents((UserManager
						.getInstance().findPrimaryBaby()));
		// Example: 2 years, 3 months and 4 days gives 27 months, then 28 because a day remains.
		int month = dc.year * 12 + dc.month;
		if (dc.day > 0) {
			month++;
		}
        if (month <= 72){
            if (month < audioModel.getAgeStart() || month > audioModel.getAgeEnd()){
                flag = false;
            }
        }else{
            // Past 72 months only an end of exactly 72 passes.
            if (!(audioModel.getAgeEnd() == 72))
                flag = false;
        }
		return flag;
	}

}
