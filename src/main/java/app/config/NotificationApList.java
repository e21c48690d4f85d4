/*
 * Keeps a list of app names in one preference key as a Gson JSON string. Saving null removes the
 * key; loading gives an empty list when the key is absent or the JSON can't be parsed.
 */
package app.config;

import android.content.SharedPreferences;

import base.common.util.PermissionUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

//通知栏应用名称列表
public class NotificationApList {
    //章节
    public static String notificationSection = "notification_section";

    public static String notificationApNamesList = "notification_ap_names_list";


    public static void saveApNames(ArrayList<String> apNames) {
        final String key = notificationApNamesList;
        // Null removes the key instead of storing the JSON text "null", so a later load returns an
        // empty list.
        if (apNames == null) {
            SharedPreferences.Editor preferences = PermissionUtil.edit(notificationSection);
            //清除数据
            preferences.remove(key);
            preferences.commit();
            return;
        }

        // Any exception during serialization or writing is swallowed, and the previously stored
        // value stays as it was.
        try {
            //将list转成字符串格式
            Gson gson = new Gson();
            String value = gson.toJson(apNames);
            //把json格式的字符串放进存储系统
            SharedPreferences.Editor preferences = PermissionUtil.edit(notificationSection);
            preferences.putString(key, value);
            preferences.commit();
        } catch (Exception e) {

        }
    }

    public static List<String> loadApNames() {
        final String key = notificationApNamesList;
        // The StringListType subclass keeps the ArrayList<String> generic type at runtime, so Gson
        // parses elements as strings.
        TypeToken<ArrayList<String>> typeToken = new StringListType();
        List<String> list = new ArrayList<>();

        //取回数据时
        String value = PermissionUtil.getString(notificationSection, key, null);
        if (value != null) {
            try {
                //把json字符串解析回列表
                Gson gson = new Gson();
                list = gson.fromJson(value, typeToken.getType());
            } catch (Exception e) {

            }
        }
        // On a parse failure this is still the empty list created above.
        return list;

    }
}
