/*
 * Reports whether an album's month range fits the primary baby's age, rounding a partial month up.
 */
package cn.bramevan.bramevan.network.response.dto.manger;

import cn.bramevan.bramevan.network.response.dto.AlbumModel;
import cn.bramevan.bramevan.util.cache.BabyBirthdayUtil;
import cn.bramevan.bramevan.util.cache.UserManager;

import com.quavanex.utils.DateComponents;

public class AlbumModelManger {

	public static boolean getIsRightAge(AlbumModel albumModel) {// 专辑年龄段限制
		boolean flag = true;
		DateComponents dc = BabyBirthdayUtil
				.getBabyDateComponents((UserManager
						.getInstance().findPrimaryBaby()));
		int month = dc.year * 12 + dc.month;
		if (dc.day > 0) {
			month++;
		}
		// Ages up to 72 months must fall within start to end inclusive; older babies pass only
		// albums whose end is exactly 72.
		if (month <= 72) {
			if (month < albumModel.getAgeStart()
					|| month > albumModel.getAgeEnd()) {
				flag = false;
			}
		} else if (!(albumModel.getAgeEnd() == 72)) {
			flag = false;
		}
		return flag;
	}

}
