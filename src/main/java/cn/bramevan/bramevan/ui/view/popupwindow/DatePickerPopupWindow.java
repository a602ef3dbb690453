/*
 * Lets the user pick a date from 1 January seven years back up to today, and writes it into the
 * given TextView as "yyyy年MM月dd日". The picker starts at the date already in the TextView, or at
 * today when the field is empty or still shows the "宝宝生日" placeholder. A change listener snaps any
 * date after today back to today. Cancel closes without touching the TextView, while submit writes
 * the formatted date, sets the text color and closes.
 */
package cn.bramevan.bramevan.ui.view.popupwindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.bramevan.bramevan.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.simonvt.datepicker.DatePicker;

public class DatePickerPopupWindow extends BasePopupWindow {
    /**
     * This fixed-width pattern puts the year at characters 0-3, the month at 5-6 and the day at
     * 8-9, which is what every substring call below reads.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
    private View view;
    private String dateStr;
    private int currYear;//年
    private int currMonth;//月
    private int currDay;//日

    public DatePickerPopupWindow(final Context context,
                                 final TextView babyBirthday_tv
    ) {
        super(context);
        view = LayoutInflater.from(context).inflate(
                R.layout.popupwindow_baby_brithday, null);
        initPopupWindow(view,R.style.animationBottomIn);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.dataPicker);
       //设置datePicker最少选择时间
        Calendar calendar = Calendar.getInstance();

        // Month index 0 is January, so the minimum is 1 January of the year seven years before the
        // current one.
        int minYear=calendar.get(Calendar.YEAR)-7;
        calendar.set(minYear,0,1);
        datePicker.setMinDate(calendar.getTimeInMillis());
        String currTime=sdf.format(System.currentTimeMillis());
        //获取当前日期
        currYear=Integer.valueOf(currTime.substring(0,4));
        // Minus 1 makes the month 0-based, matching DatePicker's months, so the comparisons below
        // line up.
        currMonth=Integer.valueOf(currTime.substring(5,7))-1;
        currDay=Integer.valueOf(currTime.substring(8,10));


        TextView cancel_tv = (TextView) view.findViewById(R.id.cancel_tv);
        TextView submit_btn = (TextView) view.findViewById(R.id.submit_btn);

       // Any other text in the field must follow the same pattern, or the substring and parse
       // calls below throw.
       if(!TextUtils.isEmpty(babyBirthday_tv.getText().toString())&&
                !babyBirthday_tv.getText().toString().equals("宝宝生日")){
            dateStr = babyBirthday_tv.getText().toString();
        }else {
            dateStr = sdf.format(new Date());
        }
        int year = Integer.valueOf(dateStr.substring(0, 4));
        int month = Integer.valueOf(dateStr.substring(5, 7));
        int day = Integer.valueOf(dateStr.substring(8, 10));
        // DatePicker months are 0-based, so the month read from the text is reduced by 1.
        datePicker.updateDate(year, month - 1, day);
        datePicker.setCalendarViewShown(false);
        datePicker.init(year, month -1, day, new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Compares year, then month, then day against today, and resets to today
                        // on the first one that is later. For example, with today at month index
                        // 5, day 10, a pick of month 5, day 12 passes the year and month checks
                        // and is then reset because 12 > 10.
                        if(currYear<year){
                            view.updateDate(currYear,currMonth,currDay);
                        }else  if(currYear==year) {
                            if (currMonth < monthOfYear) {
                                view.updateDate(currYear, currMonth, currDay);
                            }else  if(currMonth==monthOfYear) {
                                if (currDay<dayOfMonth) {
                                    view.updateDate(currYear, currMonth, currDay);
                                }
                            }
                        }
                    }
                }
        );

        cancel_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        submit_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                StringBuffer sb = new StringBuffer();
                // Adds 1 to the month and pads it to two digits, so the result matches the pattern
                // that the constructor parses when the window is opened again.
                sb.append(String.format("%d年%02d月%02d日",
                        datePicker.getYear(),
                        datePicker.getMonth() + 1,
                        datePicker.getDayOfMonth()));
                babyBirthday_tv.setText(sb);
                babyBirthday_tv.setTextColor(context.getResources().getColor(R.color.color_4a4a4a));
                dismiss();
            }
        });
    }
}
