/*
 * Turns a name into a category number. Keyword matching is tried first, then the process level
 * that IniManager reports for the name, and 0 is the result when neither applies or when the input
 * cannot be checked.
 */
package app.filter.classify;

import android.content.Context;
import android.text.TextUtils;

import app.ini.IniManager;

import java.util.Locale;

/**
 * 基于关键词的分类实现。
 * <p>根据名称中是否包含特定关键词，或 {@link IniManager} 给出的级别，判断其分类。</p>
 */
public class KeywordClassifier implements Classifier {

    /**
     * 关键词集合，命中时返回其下标加 2：
     * <ul>
     *     <li>2 → "contact"</li>
     *     <li>3 → "clock"</li>
     *     <li>4 → "weather"</li>
     * </ul>
     */
    public String[] keywords = {"contact", "clock", "weather"};

    /** 上下文引用 */
    public Context context = null;

    public KeywordClassifier(Context ctx) {
        this.context = ctx;
    }

    @Override
    public int classify(String name) {
        // Stays 0 and is returned for an empty or null name, a null context, or a name that
        // matches nothing.
        int result = 0;

        // 校验输入是否有效
        if (!TextUtils.isEmpty(name) && context != null) {
            // 遍历关键词进行匹配
            for (int keywordIndex = 0; keywordIndex < keywords.length; keywordIndex++) {
                String pattern = keywords[keywordIndex];
                // The name is lowercased with Locale.US and matched by substring, and the first
                // keyword in array order wins, so "WeatherWidget" gives 4 and "clockcontact" gives
                // 2.
                if (name.toLowerCase(Locale.US).contains(pattern)) {
                    return keywordIndex + 2; // 分类从第 2 级开始
                }
            }

            // 根据 IniManager 给出的级别进行额外判断
            if (IniManager.getInstance(context).getProcessLevel(name) == 1
                    || IniManager.getInstance(context).getProcessLevel(name) == 6) {
                // Levels 1 and 6 map to 1 and level 7 maps to 10; getProcessLevel can be called up
                // to three times for one name.
                return 1;
            } else if (IniManager.getInstance(context).getProcessLevel(name) == 7) {
                return 10;
            }
        }

        return result;
    }
}
