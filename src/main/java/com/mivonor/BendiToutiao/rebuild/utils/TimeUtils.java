/*
 * Keeps the device clock in step with the server and formats times with that correction.
 * getServerTime asks the server for its Unix time and stores the difference from the local clock
 * through DBManager. The date and relative-time methods then add that stored offset to
 * System.currentTimeMillis, so their results follow server time once a response has arrived.
 */
package com.mivonor.BendiToutiao.rebuild.utils;

import android.content.Context;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;

import java.io.Serializable;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeUtils {

    private static final String GET_SERVER_TIME = "lts/checkTime";

    public static void getServerTime(){
        String url = HttpValue.HOST_RQCODE + GET_SERVER_TIME;
        OkHttpManager.post(url, null, GET_SERVER_TIME, new JsonCallback<ServerTime>() {

            @Override
            public void onFailure(int errorNo, String strMsg) {
            }

            @Override
            public void onResponse(ServerTime result) {
                try{
                    // unixTime is in seconds, hence the multiplication by 1000 below; for example
                    // server time 1000 s against a local clock of 999500 ms stores an offset of
                    // +500 ms.
                    long time=result.getUnixTime();

                    DBManager.getInstance().setTimeDiff(time*1000-System.currentTimeMillis());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 计算两个时间差，返回的是的天数
     *
     * @return
     */
    public static float timeDiffer(long oldtime, long currentTime) {
        // Integer division happens before the float conversion, so each value is a whole day count
        // since the epoch in UTC: 86399999 ms gives 0 and 86400000 gives 1, and the result is
        // always a whole number.
        float oldDay = oldtime / (1000 * 60 * 60*24);
        float curDay = currentTime / (1000 * 60 * 60*24);
        return curDay - oldDay;
    }

    public static String getDateString(String pattern){
        long currentTime=System.currentTimeMillis()+DBManager.getInstance().getTimeDiff();

        Date date= new Date(currentTime);
        // java.sql.Date extends java.util.Date, so SimpleDateFormat formats it like any other
        // date.
        SimpleDateFormat sdf= new SimpleDateFormat(pattern,Locale.CHINA);
        return sdf.format(date);
    }

    public static String getDateString(){
        long currentTime=System.currentTimeMillis()+DBManager.getInstance().getTimeDiff();

        Date date= new Date(currentTime);
        // Returns the server-corrected time as a string of epoch milliseconds.
        return String.valueOf(date.getTime());
    }

    public static String getTimeString(Context context, long time){
        String str="";
        long currentTime=System.currentTimeMillis()+DBManager.getInstance().getTimeDiff();
        // Times up to one minute old, and any time ahead of the corrected clock (negative
        // difference), count as "just now".
        if((currentTime-time)<=(1000L*60)){
            str=context.getString(R.string.just_now);
        }else if((currentTime-time)<(60L*60*1000)){
            int min= (int) ((currentTime-time)/60000);
            str=String.format(context.getString(R.string.minutes_before),min);
        }else {
            Calendar currentCal=Calendar.getInstance();
            Calendar lastCal=Calendar.getInstance();

            currentCal.setTimeInMillis(currentTime);
            lastCal.setTimeInMillis(time);
            int day=1000*60*60*24;
            int offset=60*60*8*1000;
            // Shifting both instants by eight hours before dividing into days counts calendar days
            // in UTC+8; for example 23:00 yesterday and 01:00 today in UTC+8 give diff 1.
            int diff=(int)((currentTime+offset)/day)-(int)((time+offset)/day);
            switch (diff){
                case 0:
                    // Same calendar day but at least an hour old: whole hours, so a difference of
                    // 150 minutes shows 2.
                    str=String.format(context.getString(R.string.hour_before),(int)(currentTime-time)/(60*60*1000));
                    break;
                case 1:
                    // The hour and minute come from a Calendar in the device's default time zone,
                    // while diff above uses the fixed UTC+8 offset.
                    str=String.format(context.getString(R.string.yesterday),lastCal.get(Calendar.HOUR_OF_DAY),lastCal.get(Calendar.MINUTE));
                    break;
                case 2:
                    str=String.format(context.getString(R.string.yesterday_before),lastCal.get(Calendar.HOUR_OF_DAY),lastCal.get(Calendar.MINUTE));
                    break;
                default:
                    // Calendar.MONTH counts from 0, so 1 is added to show January as 1.
                    str=String.format(context.getString(R.string.exceed_three),lastCal.get(Calendar.MONTH)+1,lastCal.get(Calendar.DAY_OF_MONTH));
                    break;
            }
        }
        return str;
    }

    /**
     * Holds the server time response; only unixTime, read as seconds, is used by getServerTime.
     */
    public static class ServerTime implements Serializable{

        private static final long serialVersionUID = 7291758675242507861L;

        private String realTime;

        private long unixTime;

        public String getRealTime() {
            return realTime;
        }

        public void setRealTime(String realTime) {
            this.realTime = realTime;
        }

        public long getUnixTime() {
            return unixTime;
        }

        public void setUnixTime(long unixTime) {
            this.unixTime = unixTime;
        }
    }

}
