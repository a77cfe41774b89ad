/*
 * Schedules local notifications through AlarmReceiver from date strings whose six fields are
 * separated by colons. Each date is rebuilt into mDateFormat's pattern, parsed, and turned into a
 * delay in whole seconds from now; times already past are skipped. The loop variant schedules one
 * notification per day for dayloop days and gives each a different id. init must run first,
 * because every call passes m_Activity to AlarmReceiver.
 */
package com.brimemex.lingxiao.common;

import com.brimemex.lingxiao.MainActivity;
import com.brimemex.lingxiao.sdkmanager.SdkModuleBase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class XgPushSDK extends SdkModuleBase
{
    private MainActivity m_Activity = null;

    private static XgPushSDK instance = null;

    public static XgPushSDK GetInstance()
    {
        if(instance == null) instance = new XgPushSDK();
        return instance;
    }

    @Override
    public void init(String channelName, MainActivity activity)
    {
        super.init(channelName, activity);

        activity.LogPhone("XgPushSDK Init");
        m_Activity = activity;
    }

    public void PushLocalNotification(Map<String,Object> params)
    {
        PushLocalNotification(
                (int)params.get("id"),
                (String) params.get("title"),
                (String) params.get("content"),
                (String) params.get("date"));
    }

    public void PushLocalNotificationLoop(Map<String,Object> params)
    {
        PushLocalNotificationLoop(
                (int)params.get("id"),
                (String) params.get("title"),
                (String) params.get("content"),
                (String) params.get("date"),
                (int) params.get("dayloop"));
    }

    public void Test()
    {
        ClearLocalNotification();

        PushLocalNotification(1,"title1","content1","2018:01:10:21:00:00");
        PushLocalNotification(2,"title2","content1","2018:01:10:21:01:00");
        PushLocalNotification(3,"title3","content1","2018:01:10:21:02:00");
        PushLocalNotification(4,"title4","content1","2018:01:10:21:03:00");
        PushLocalNotification(5,"title5","content1","2018:01:10:21:04:00");
        PushLocalNotification(6,"title6","content1","2018:01:10:21:05:00");
        PushLocalNotification(7,"title7","content1","2018:01:10:21:06:00");
        PushLocalNotification(8,"title8","content1","2018:01:10:21:07:00");
        PushLocalNotification(9,"title9","content1","2018:01:10:21:08:00");
    }

    public void PushLocalNotification(long id, String title, String content, String date)
    {
        // Anything other than exactly six colon-separated parts returns silently without
        // scheduling.
        String[] temp = date.split(":");

        if(temp.length == 6)
        {
            try  {
                String datetime = temp[0] + "-" + temp[1] + "-" + temp[2] + " " + temp[3] + ":" + temp[4] + ":" + temp[5];
                // Parsed in the device's default time zone.
                Date d = mDateFormat.parse(datetime);
                long destTime = d.getTime();
                long currentTime = System.currentTimeMillis();

                if(currentTime > destTime) return;

                // Delay truncates to whole seconds, e.g. 90.9 s becomes 90.
                AlarmReceiver.startAlarm(m_Activity,title, content, (int)((destTime - currentTime) / 1000), (int)id);

            }catch (Exception ex) { m_Activity.LogPhone(ex.toString()); }
        }
    }

    public void PushLocalNotificationLoop(long id, String title, String content, String date, int dayloop)
    {
        String[] temp = date.split(":");

        if(temp.length == 6)
        {
            try  {
                String datetime = temp[0] + "-" + temp[1] + "-" + temp[2] + " " + temp[3] + ":" + temp[4] + ":" + temp[5];
                Date d = mDateFormat.parse(datetime);

                Calendar tempCalendar = Calendar.getInstance();
                for(int i = 0; i < dayloop; i++) {

                    tempCalendar.clear();
                    // Each day starts from the base time plus i days via Calendar, so day 0 is the
                    // given time itself.
                    tempCalendar.setTime(d);
                    tempCalendar.add(Calendar.DATE,i);
                    Date t = tempCalendar.getTime();

                    //不同的通知ID,防止同一天发生通知的时候发生覆盖
                    id += id * 100 + 1;
                    // Id becomes 101 * id + 1 on every pass, so 1 → 102 → 10303; it advances even
                    // for skipped days and is cast to int when passed.
                    long destTime = t.getTime();
                    long currentTime = System.currentTimeMillis();

                    if(currentTime > destTime) continue;

                    AlarmReceiver.startAlarm(m_Activity, title, content, (int) ((destTime - currentTime) / 1000), (int) id);
                }

            }catch (Exception ex) { m_Activity.LogPhone(ex.toString()); }
        }
    }

    public void ClearLocalNotification(){
        AlarmReceiver.clearNotification(m_Activity);
    }

    /**
     * Shared by both scheduling methods; its pattern matches the string rebuilt from the six
     * parts.
     */
    SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
}
