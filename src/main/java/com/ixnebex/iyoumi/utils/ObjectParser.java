package com.ixnebex.iyoumi.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 把json数组解析为对象列表
 */
public class ObjectParser<T> {

	public List<T> getList(String json, Class<T> clazz) {
		return new Gson().fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
	}
}
