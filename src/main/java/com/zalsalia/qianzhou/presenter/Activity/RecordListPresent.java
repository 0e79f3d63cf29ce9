/*
 * Builds the list of saved recordings for the view. It scans one of two folders under the app's
 * files directory and parses each non-empty .mp3 file name into a display name and a timestamp,
 * deleting every other entry. The list then goes to onTimeComparator, which sorts it newest first
 * and hands it to the view. When the folder is missing, the view gets nothing.
 */
package com.zalsalia.qianzhou.presenter.Activity;

import com.zalsalia.qianzhou.base.Mvp.BaseMvpPresenter;
import com.zalsalia.qianzhou.contract.Activity.RecordListContract;
import com.zalsalia.qianzhou.entity.FileBean;
import com.zalsalia.qianzhou.utils.FileUtil;
import com.zalsalia.qianzhou.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class RecordListPresent extends BaseMvpPresenter<RecordListContract.View> implements RecordListContract.Presenter {

    @Override
    public void onGetFileList(String type) {
        String dir = null;
        // Type "1" selects the Record folder and type "2" selects the Pillowtalk folder.
        if (type.equals("1")) {
            dir = String.format(Locale.getDefault(),"%s" + "/Record/qianzhou/", getActivity().getFilesDir().getAbsoluteFile());

        } else if (type.equals("2")){
            dir = String.format(Locale.getDefault(),"%s" + "/Pillowtalk/qianzhou/",getActivity().getFilesDir().getAbsoluteFile());
        }
        File h = new File(dir);
        boolean exists = h.exists();
        boolean directory = h.isDirectory();
        LogUtils.log("文件是否存在:" + exists + "  文件是不是目录:" + directory);
        if (exists && directory) {
            File[] files = h.listFiles();
            final List<FileBean> list = new ArrayList<FileBean>();
            for (int i = 0; i < files.length; i++) {
                String absolutePath = files[i].getAbsolutePath();
                //文件名格式：名称_时间.mp3
                if (FileUtil.getFileSize(absolutePath) > 0 && absolutePath.endsWith(".mp3")) {
                    // For a path ending in abc_12345678901234.mp3 this gives abc_12345678901234.
                    // The name is abc, and the time is 12345678901234. The name stops at the first
                    // underscore, and every underscore after it is removed from the digits.
                    String substring = absolutePath.substring(absolutePath.lastIndexOf("/") + 1, absolutePath.length() - 4);
                    String name = substring.substring(0, substring.indexOf("_"));
                    String s1 = substring.substring(substring.indexOf("_")).replace("_", "");
                    FileBean fileBean = new FileBean();
                    fileBean.time = Long.parseLong(s1);
                    fileBean.path = absolutePath;
                    fileBean.name = name;
                    // The digits are split into the first eight, then two, two and the rest, so
                    // 12345678901234 becomes 12345678 90:12:34.
                    s1 = s1.substring(0, 8) + " " + s1.substring(8, 10) + ":" + s1.substring(10, 12) + ":" + s1.substring(12);
                    fileBean.creatTime = s1;
                    list.add(fileBean);
                } else {
                    files[i].delete();
                }

            }
            onTimeComparator(list);
        }
    }

    /**
     * 时间排序
     */
    @Override
    public void onTimeComparator(List<FileBean> list) {
        Collections.sort(list, new Comparator<FileBean>() {
            @Override
            public int compare(FileBean s, FileBean t1) {
                // A larger time sorts first, so the newest recording leads the list that the view
                // receives.
                if (s.time > t1.time) {
                    return -1;
                }
                return 1;
            }
        });
        view.onGetListSuccessful(list);
    }

}
