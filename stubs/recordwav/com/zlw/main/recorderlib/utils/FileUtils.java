package com.zlw.main.recorderlib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for RecordWav (com.zlw.main.recorderlib): file helpers.
 */
public class FileUtils {
    /** The current time in the given format, used to name recordings. */
    public static String getNowString(SimpleDateFormat format) {
        return format.format(new Date());
    }
}
