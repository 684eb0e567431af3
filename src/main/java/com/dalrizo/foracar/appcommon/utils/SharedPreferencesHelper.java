/*
 * Stores typed values in the private "app_data" preferences file and string lists in separately
 * named preference files. init must run once before getInstance, which throws otherwise. getData
 * and saveData pick the getter or putter from the runtime class of the value, covering Integer,
 * Boolean, String, Float and Long. Lists are kept as a size entry plus one indexed string per
 * element.
 */
package com.dalrizo.foracar.appcommon.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class SharedPreferencesHelper {
	/**
	 * 文件名
	 */
	private static final String FILE_NAME = "app_data";

	/**
	 * 首页列表缓存
	 * @see SharedPreferencesHelper#getData(String, Object)
	 * @see SharedPreferencesHelper#saveData(String, Object)
	 */
	public static final String HOME_PAGE_DATA = "home_page_data";

	public static SharedPreferencesHelper instance;

	/**
	 * Every construction reassigns the static mSharedPreferences that removeData also reads.
	 */
	public SharedPreferencesHelper(Context context) {
		mSharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static SharedPreferencesHelper getInstance(){
		if (instance == null){
			throw new RuntimeException("class should init!");
		}
		return instance;
	}

	public static synchronized void init(Context context){
		if (instance == null){
			instance = new SharedPreferencesHelper(context);
		}
	}

	/**
	 * 存放 SharedPreferences
	 */
	public static SharedPreferences mSharedPreferences;

	/**
	 * 获取保存的数据
	 *
	 * @param key
	 * @param defaultObject
	 * @return
	 */
	public Object getData(String key, Object defaultObject) {
		// A null default throws here; a value of any other class returns null.
		String type = defaultObject.getClass().getSimpleName();

		if ("Integer".equals(type)) {
			return mSharedPreferences.getInt(key, (Integer) defaultObject);
		} else if ("Boolean".equals(type)) {
			return mSharedPreferences.getBoolean(key, (Boolean) defaultObject);
		} else if ("String".equals(type)) {
			return mSharedPreferences.getString(key, (String) defaultObject);
		} else if ("Float".equals(type)) {
			return mSharedPreferences.getFloat(key, (Float) defaultObject);
		} else if ("Long".equals(type)) {
			return mSharedPreferences.getLong(key, (Long) defaultObject);
		}
		return null;
	}

	/**
	 * 保存数据的方法，我们需要拿到保存数据的具体类型，然后根据类型调用不同的保存方法
	 *
	 * @param key
	 * @param object
	 */
	public void saveData(String key, Object object) {

		// A value of any other class leaves the editor unchanged, so apply() writes nothing.
		String type = object.getClass().getSimpleName();
		SharedPreferences.Editor editor = mSharedPreferences.edit();

		if ("Integer".equals(type)) {
			editor.putInt(key, (Integer) object);
		} else if ("Boolean".equals(type)) {
			editor.putBoolean(key, (Boolean) object);
		} else if ("String".equals(type)) {
			editor.putString(key, (String) object);
		} else if ("Float".equals(type)) {
			editor.putFloat(key, (Float) object);
		} else if ("Long".equals(type)) {
			editor.putLong(key, (Long) object);
		}

		// apply() writes asynchronously, while removeData and saveStringArray use the blocking
		// commit().
		editor.apply();
	}

	/**
	 * 移除数据
	 *
	 * @param key
	 */
	public static void removeData(String key) {
		// Static, but it needs an instance to have been constructed first so mSharedPreferences is
		// set.
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.remove(key);
		// 提交数据
		mSharedPreferencesEditor.commit();

	}

	/**
	 * 保存List
	 * @param status 不同数据源key标识
	 */
	public static boolean saveStringArray(Context context, String status, List<String> list) {
		SharedPreferences.Editor editor = context.getSharedPreferences(status, 0).edit();
		// Shrinking a list leaves stale entries: saving 3 items then 2 keeps Status_2, but the
		// size of 2 hides it from loadArray.
		editor.putInt("Status_size", list.size());
		for (int i = 0; i < list.size(); i++) {
			editor.remove("Status_" + i);
			editor.putString("Status_" + i, list.get(i));
		}
		return editor.commit();
	}

	/**
	 * 读取List
	 * @param context
	 * @param status 不同数据源key标识
	 * @return
	 */
	public static List<String> loadArray(Context context, String status) {
		List<String> list = new ArrayList<>();
		SharedPreferences sp = context.getSharedPreferences(status, 0);
		list.clear();
		int size = sp.getInt("Status_size", 0);
		for (int i = 0; i < size; i++) {
			// A missing indexed entry is added as null rather than skipped.
			list.add(sp.getString("Status_" + i, null));
		}
		return list;
	}
}
