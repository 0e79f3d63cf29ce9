/*
 * Lets the user pick a birth date and edit profile fields. onSelectBorn opens a date dialog
 * limited to the range from six years before today up to today. The chosen date goes through
 * onGetBornTime, which turns it into a padded date string and an age text in years and months and
 * hands both to the view. onUpdateInfo sends one field change to the model and, on success, posts
 * GET_USER_INFO to the shared observable so listeners reload the profile. Both date methods
 * overwrite the year, month and day fields with today's date.
 */
package com.zalsalia.qianzhou.presenter.Activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.zalsalia.qianzhou.Observer.MyObservable;
import com.zalsalia.qianzhou.Observer.MyObseverAnnotation;
import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpPresenter;
import com.zalsalia.qianzhou.contract.Activity.UserInfoContrat;
import com.zalsalia.qianzhou.entity.BaseObtainNew;
import com.zalsalia.qianzhou.model.UserInfoModel;
import com.zalsalia.qianzhou.utils.TimeUtiles;
import com.zalsalia.qianzhou.utils.ToastUtil;

public class UserInfoPresenter extends BaseMvpPresenter<UserInfoContrat.View> implements UserInfoContrat.Presenter {

    private final UserInfoModel model=new UserInfoModel();
    private DatePickerDialog timePicker;
    /**
     * Today's date, with the month counted from 1; onSelectBorn and onGetBornTime refill these
     * before each use.
     */
    private int year;
    private int month;
    private int day;

    @Override
    public void onSelectBorn() {
        //获取当前时间
        String timeS= TimeUtiles.stampToDate(System.currentTimeMillis());
        // This only parses if the formatted time starts with year, month and day joined by
        // hyphens, because the third part must be a whole number for parseInt.
        String[] strings=timeS.split("-");
        year=Integer.parseInt(strings[0]);
        month=Integer.parseInt(strings[1]);
        day=Integer.parseInt(strings[2]);

        //设置时间选择器（DatePicker 的月份从 0 开始）
        timePicker=new DatePickerDialog(getActivity(), DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                // The dialog reports a month counted from 0, so 1 is added before formatting;
                // March arrives as 2 and becomes 3.
                onGetBornTime(i, i1 + 1, i2, new TimeDataToMoth() {
                    @Override
                    public void getMoth(String moth, String time) {
                        view.setBornData(moth, time);
                    }
                });
            }
        }, year-20, month-1, day);
        timePicker.setTitle("请选择日期");

        DatePicker datePicker=timePicker.getDatePicker();
        datePicker.setMaxDate(System.currentTimeMillis());
        // The earliest day that can be picked is today's month and day six years back.
        datePicker.setMinDate(TimeUtiles.dateToStamp((year-6)+"-"+month+"-"+day));

        timePicker.show();
    }

    @Override
    public void onUpdateInfo(String flag, String data) {
        // Without a network nothing is sent; when the check passes, onComplete dismisses the
        // loading indicator whatever the response.
        if(onHasNetworkShowLoadin()){
            model.onUpdataInfo(flag,data, new HttpResponseListener<BaseObtainNew>() {
                @Override
                public void onResponseSuccess(BaseObtainNew baseObtainNew) {
                    if(baseObtainNew.isSuccess()){
                        // A success only fires a profile reload event and does not call the view
                        // directly.
                        MyObservable.getInstance().postAnnotationMes(MyObseverAnnotation.DoWhat.GET_USER_INFO,"");
                    }else{
                        ToastUtil.warning(baseObtainNew.getMsg());
                    }
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    onDismissLoading();
                }
            });
        }
    }

    @Override
    public void onGetBornTime(int year, int moth, int day,TimeDataToMoth timeDataToMoth) {
        //获取当前时间
        String timeS= TimeUtiles.stampToDate(System.currentTimeMillis());
        String[] strings=timeS.split("-");

        this.year=Integer.parseInt(strings[0]);
        this.month=Integer.parseInt(strings[1]);
        this.day=Integer.parseInt(strings[2]);

        // Pads to two digits, so month 3 and day 7 give the suffix -03-07.
        String mothS= Integer.toString(moth);
        if(mothS.length()==1){
            mothS="0"+mothS;
        }
        String dayS=Integer.toString(day);
        if(dayS.length()==1){
            dayS="0"+dayS;
        }

        String time=year+"-"+mothS+"-"+dayS;

        //计算与当前相差的月数
        int poorMoth=0;
        // Counts whole calendar months between the chosen month and this month, ignoring days;
        // when the chosen year is later than this year the gap stays 0.
        if(this.year>=year){

            poorMoth=(this.year*12+this.month)-(year*12+moth);

        }
        int m=poorMoth%12;
        String finiMoth;
        // A gap of 26 months gives 2岁2个月, a gap of 24 gives 2岁, and a gap of 7 gives 7个月.
        if(poorMoth>=12){
            if(m!=0){
                finiMoth=(poorMoth/12)+"岁"+m+"个月";
            }else{
                finiMoth=(poorMoth/12)+"岁";
            }
        }else{
            finiMoth=m+"个月";
        }

        timeDataToMoth.getMoth(finiMoth,time);

    }


    /**
     * Receives the age text and the padded date; onGetBornTime calls it once, synchronously.
     */
    public interface TimeDataToMoth{
       void getMoth(String moth,String time);
    }

}
