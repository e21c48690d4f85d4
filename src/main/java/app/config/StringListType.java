package app.config;

import java.util.ArrayList;

//用于解析字符串列表的泛型类型
public final class StringListType extends com.google.gson.reflect.TypeToken<ArrayList<String>> {}
