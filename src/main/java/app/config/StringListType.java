package app.config;

import java.util.ArrayList;

//用于解析字符串列表的泛型类型
public final class StringListType extends d.d.b.c.a_2<ArrayList<String>> {}
