/*
 * Derives a baby's age from BabyModel.getBirthday(), treating a value with fewer than 13 digits as
 * seconds and any longer value as milliseconds. getBabyDateComponents moves the birthday back
 * before handing it to DateUtils.compareDate, and getBabyYear and getBabyAge turn the resulting
 * years, months and days into display text. getBabyDay counts elapsed days directly from the
 * current clock.
 */
package cn.bramevan.bramevan.util.cache;

import cn.bramevan.bramevan.bean.BabyModel;
import cn.bramevan.bramevan.util.Trace;

import com.quavanex.utils.DateComponents;
import com.quavanex.utils.DateUtils;

public class BabyBirthdayUtil {

    /**
     * 计算宝宝年龄段
     *
     * @param babyInfo
     * @return 年龄段描述
     */
    public static String getBabyYear(BabyModel babyInfo) {
        DateComponents year_age = getBabyDateComponents(babyInfo);
        StringBuffer mString = new StringBuffer();
        // Buckets by whole years, e.g. year 2 gives "2-3岁"; a negative year matches no branch and
        // yields an empty string.
        if (year_age.year < 1 && year_age.year >= 0) {
            mString.append("1岁以下");
        } else if (year_age.year < 2 && year_age.year >= 1) {
            mString.append("1-2岁");
        } else if (year_age.year < 3 && year_age.year >= 2) {
            mString.append("2-3岁");
        } else if (year_age.year < 4 && year_age.year >= 3) {
            mString.append("3-4岁");
        } else if (year_age.year < 5 && year_age.year >= 4) {
            mString.append("4-5岁");
        } else if (year_age.year >= 5) {
            mString.append("5岁以上");
        }
        return mString.toString();
    }

    /**
     * 宝宝共出生多少天
     *
     * @param babyInfo
     */

    public static int getBabyDay(BabyModel babyInfo) {
        long all_day_count;
        // 少于13位的生日为秒级时间戳
        if ((babyInfo.getBirthday() + "").toString().length() < 13) {
            // Subtracting 1 ms before dividing and adding 1 after makes the birth day count as day
            // 1 and any partial day round up: an elapsed time of exactly 86,400,000 ms gives 1,
            // and one more ms gives 2.
            all_day_count = ((System.currentTimeMillis() - ((babyInfo.getBirthday()) * 1000L) - 1) / 1000 / 3600 / 24) + 1;
            // A birthday in the future gives zero or less, so the count is clamped to a minimum of
            // 1.
            if (all_day_count < 1) {
                all_day_count = 1;
            }
        } else {
            all_day_count = ((System.currentTimeMillis() - (babyInfo.getBirthday()) - 1) / 3600 / 24) + 1;
            if (all_day_count < 1) {
                all_day_count = 1;
            }
        }
        return (int) all_day_count;
    }

    /**
     * 计算宝宝年龄
     *
     * @param babyInfo
     * @return 计算按照年+月+日占位规则显示
     */
    public static String getBabyAge(BabyModel babyInfo) {
        DateComponents year_age = getBabyDateComponents(babyInfo);
        StringBuffer year_string = new StringBuffer();

        // Zero parts are left out, e.g. 1 year, 0 months and 5 days gives "1岁5天"; if all three
        // parts are zero the result is empty.
        if (year_age.year > 0) {
            year_string.append(year_age.year + "岁");
        }
        if (year_age.month > 0) {
            year_string.append(year_age.month + "个月");
        }
        if (year_age.day > 0) {
            year_string.append(year_age.day + "天");
        }
        return year_string.toString();
    }

    public static DateComponents getBabyDateComponents(BabyModel babyInfo) {
        DateComponents year_age;
        Trace.e("-------------------(babyInfo.getBirthday()+\"\".toString()).length()<13"
                + (((babyInfo.getBirthday() + "").toString()).length() < 13));
        // 少于13位的生日为秒级时间戳，先换算成毫秒
        if (((babyInfo.getBirthday() + "").toString()).length() < 13) {
            // Seconds are scaled to milliseconds first, then one day (86,400,000 ms) is subtracted
            // before the comparison.
            year_age = DateUtils.compareDate(babyInfo.getBirthday() * 1000L - 24 * 3600 * 1000L);
        } else {
            year_age = DateUtils.compareDate(babyInfo.getBirthday() - 24 * 3600);
        }
        return year_age;
    }
}
