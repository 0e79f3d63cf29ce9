/*
 * Lets the user pick a birth date in a dialog and turns it into a zero-padded yyyy-MM-dd string
 * plus an age in years and months for the view. It also submits the nickname, a sex code and the
 * birth date through QianZhouIdModel. onSelectBorn stores today's year, month and day in fields
 * that the date callback later uses to work out the age.
 */
package com.zalsalia.qianzhou.presenter.Activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.widget.DatePicker;

import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpPresenter;
import com.zalsalia.qianzhou.contract.Activity.QianZhouIdContrat;
import com.zalsalia.qianzhou.entity.BaseObtainNew;
import com.zalsalia.qianzhou.model.QianZhouIdModel;
import com.zalsalia.qianzhou.utils.TimeUtiles;
import com.zalsalia.qianzhou.utils.ToastUtil;

public class QianZhouIdPresenter extends BaseMvpPresenter<QianZhouIdContrat.View> implements QianZhouIdContrat.Presenter {

    private final QianZhouIdModel model;
    private DatePickerDialog timePicker;
    /**
     * Today's date with a 1-based month, refreshed on each onSelectBorn call.
     */
    private int year, month, day;

    public QianZhouIdPresenter() {
        this.model = new QianZhouIdModel();
    }

    @Override
    public void onSelectBorn() {
        // The formatted time must split on '-' into at least three numeric parts, which are read
        // as year, month and day.
        String created = TimeUtiles.stampToDate(System.currentTimeMillis());
        String[] split = created.split("-");
        year = Integer.parseInt(split[0]);
        month = Integer.parseInt(split[1]);
        day = Integer.parseInt(split[2]);
        // The dialog opens at today's month and day twenty years back. The month is turned back
        // into the picker's 0-based form.
        timePicker = new DatePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int y, int m, int d) {
                // The picker's month starts at 0.
                m = m + 1;
                // Month and day get a leading zero, so month 3 and day 7 give -03-07 in the born
                // string.
                String month_ = Integer.toString(m);
                if (month_.length() == 1) {
                    month_="0"+month_;
                }
                String day_ = Integer.toString(d);
                if (day_.length() == 1) {
                    day_="0"+day_;
                }
                String born = y + "-" + month_ + "-" + day_;
                int old;
                // Age counts whole months and ignores days. Today in month 5 of year Y and a pick
                // in month 8 of year Y-3 give (Y*12+5)-((Y-3)*12+8)=33, shown as 2岁9个月. A pick in
                // a later year than today gives 0.
                if (year >= y) {
                    old = year * 12 + month;
                    old = old - (y * 12 + m);
                } else {
                    old = 0;
                }
                int old2 = old % 12;
                String old1;
                // Under twelve months only the month count is shown, for example 7个月.
                if (old >= 12) {
                    old1 = old / 12 + "岁" + old2 + "个月";
                } else {
                    old1 = old2 + "个月";
                }
                view.setBornData(old1, born);

            }
        }, year - 20, month - 1, day);
        DatePicker datePicker = timePicker.getDatePicker();
        // Selection is limited to the range from six years before today up to the current moment.
        datePicker.setMaxDate(System.currentTimeMillis());
        datePicker.setMinDate(TimeUtiles.dateToStamp((year - 6) + "-" + month + "-" + day));
        timePicker.show();
    }


    @Override
    public void onSubmit(String nickName, boolean man, String bron) {
        if (TextUtils.isEmpty(nickName)) {
            ToastUtil.warning("请输入昵称！");
            return;
        }
        // The sex code is "1" when man is true and "2" otherwise.
        String sex = man ? "1" : "2";
        if (TextUtils.isEmpty(bron)) {
            ToastUtil.warning("请选择出生日期");
            return;
        }
        // The request goes out only when onHasNetworkShowLoadin returns true. onDismissLoading
        // runs in onComplete.
        if (onHasNetworkShowLoadin()) {
            model.onApplyQianZhouId(nickName, sex, bron, new HttpResponseListener<BaseObtainNew>() {
                @Override
                public void onResponseSuccess(BaseObtainNew bon) {
                    if (bon.isSuccess()) {
                        ToastUtil.success(bon.getMsg());
                        view.onSubmitSuccess();
                    } else {
                        ToastUtil.warning(bon.getMsg());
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
}
