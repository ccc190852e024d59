/*
 * Stores and reads single values and whole maps in named SharedPreferences files. Every public
 * method resolves the file through getPreferences, which returns null for a null context or an
 * empty name, and writers go through getEditor. Each write is committed synchronously, and its
 * commit result is returned. Invalid input gives false for writers and the caller's default for
 * readers. The static defaultCreateMode is changed only through setDefaultCreateMode, is shared by
 * all callers, and applies to every later getPreferences call.
 */
package com.brarelix.sdk.tool.sys;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 配置信息工具类
 * 
 * 提供保存单个键值对的配置信息
 */
public class FtSpr {

	/**
	 * 设置配置文件打开方式 PRIVATE, WORLD_READABLE, WORLD_WRITEABLE
	 */
	private static int defaultCreateMode = Context.MODE_PRIVATE;

	/**
	 * 移除对应键的键值对
	 */
	public final static boolean remove(final Context context,
			final String prefName, final String key) {
		if (context == null) {
			return false;
		}
		if (TextUtils.isEmpty(prefName)) {
			return false;
		}
		if (TextUtils.isEmpty(key)) {
			return false;
		}
		final Editor editor = getEditor(context, prefName);
		if (editor != null) {
			// commit writes the change before returning and reports whether the write succeeded.
			return editor.remove(key).commit();
		}
		return false;
	}

	/**
	 * 清除所有键值对
	 */
	public final static boolean clear(final Context context,
			final String prefName) {
		if (context == null) {
			return false;
		}
		if (TextUtils.isEmpty(prefName)) {
			return false;
		}
		final Editor editor = getEditor(context, prefName);
		if (editor != null) {
			// Removes every key in this one file only; other preference files are untouched.
			return editor.clear().commit();
		}
		return false;
	}

	/**
	 * 是否包含此键值
	 */
	public final static boolean contain(final Context context,
			final String prefName, final String key) {
		if (context == null) {
			return false;
		}
		if (TextUtils.isEmpty(prefName)) {
			return false;
		}
		if (TextUtils.isEmpty(key)) {
			return false;
		}
		final SharedPreferences spr = getPreferences(context, prefName);
		if (spr != null) {
			// True whatever type the stored value has, even when it differs from the type a caller
			// will later read.
			return spr.contains(key);
		}
		return false;
	}

	/**
	 * 保存所有
	 */
	public final static boolean saveAll(final Context context,
			final String prePath, final Map map) {
		// Unlike the single-value savers, this method does not check prePath or context itself. An
		// empty prePath or null context makes getEditor return null, which gives false.
		if (map == null) {
			return false;
		}
		if (map.size() == 0) {
			return false;
		}
		final Editor editor = getEditor(context, prePath);
		if (editor == null) {
			return false;
		}
		final Set keySets = map.keySet();
		if (keySets == null) {
			return false;
		}
		final Iterator keyIte = keySets.iterator();
		if (keyIte == null) {
			return false;
		}
		boolean isOk = true;
		while (keyIte.hasNext()) {
			// Keys are cast to String, so a map with a non-String key throws ClassCastException
			// here.
			String key = (String) keyIte.next();
			if (key != null) {
				Object object = map.get(key);
				if (object != null) {
					// Only String, Integer, Long, Boolean and Float values are stored. Other
					// types, such as Double, are skipped without affecting the result.
					if (object instanceof String) {
						// Each entry commits the shared editor on its own, so earlier entries stay
						// saved. Because of the &&, once one commit fails, the later puts and
						// commits are skipped and false is returned.
						isOk = isOk
								&& editor.putString(key, (String) object)
										.commit();
					} else if (object instanceof Integer) {
						isOk = isOk
								&& editor.putInt(key, (Integer) object)
										.commit();
					} else if (object instanceof Long) {
						isOk = isOk
								&& editor.putLong(key, (Long) object).commit();
					} else if (object instanceof Boolean) {
						isOk = isOk
								&& editor.putBoolean(key, (Boolean) object)
										.commit();
					} else if (object instanceof Float) {
						isOk = isOk
								&& editor.putFloat(key, (Float) object).commit();
					}
				}
			}
		}
		// For the map {"a":"x","b":1.5d}, only "a" is stored, and the result is true if that
		// commit succeeds. A non-empty map whose values are all skipped also returns true.
		return isOk;
	}

	/**
	 * 获取所有
	 */
	public final static Map getAll(final Context context,
			final String prePath) {
		if (TextUtils.isEmpty(prePath)) {
			return null;
		}
		final SharedPreferences spr = getPreferences(context, prePath);
		if (spr != null) {
			// Null here means an empty name or a null context, while an empty map means the file
			// holds no keys.
			return spr.getAll();
		}
		return null;
	}

	/**
	 * 保存单个float
	 */
	public final static boolean saveSprfloat(final Context context,
			final String prefName, final String key, final float value) {
		if (TextUtils.isEmpty(prefName)) {
			return false;
		}
		if (TextUtils.isEmpty(key)) {
			return false;
		}
		final Editor editor = getEditor(context, prefName);
		if (editor != null) {
			// The context is checked in getPreferences rather than above, so a null context also
			// yields false.
			return editor.putFloat(key, value).commit();
		}
		return false;
	}

	/**
	 * 获取单个float
	 */
	public final static float getSprFloat(final Context context,
			final String prefName, final String key, final float defValue) {
		if (TextUtils.isEmpty(prefName)) {
			return defValue;
		}
		if (TextUtils.isEmpty(key)) {
			return defValue;
		}
		final SharedPreferences spr = getPreferences(context, prefName);
		if (spr != null) {
			// A key stored under another type makes getFloat throw ClassCastException; only a
			// missing key yields defValue.
			return spr.getFloat(key, defValue);
		}
		return defValue;
	}

	/**
	 * 保存单个boolean
	 */
	public final static boolean saveSprBoolean(final Context context,
			final String prefName, final String key, final boolean value) {
		if (TextUtils.isEmpty(prefName)) {
			return false;
		}
		if (TextUtils.isEmpty(key)) {
			return false;
		}
		final Editor editor = getEditor(context, prefName);
		if (editor != null) {
			return editor.putBoolean(key, value).commit();
		}
		return false;
	}

	/**
	 * 获取单个boolean
	 */
	public final static boolean getSprBoolean(final Context context,
			final String prefName, final String key, final boolean defValue) {
		if (TextUtils.isEmpty(prefName)) {
			return defValue;
		}
		if (TextUtils.isEmpty(key)) {
			return defValue;
		}
		final SharedPreferences spr = getPreferences(context, prefName);
		if (spr != null) {
			// Same rule as the float reader: defValue applies to a missing key, not to a key of
			// another type.
			return spr.getBoolean(key, defValue);
		}
		return defValue;
	}

	/**
	 * 保存单个字串
	 */
	public final static boolean saveSprString(final Context context,
			final String prefName, final String key, final String value) {
		if (TextUtils.isEmpty(prefName)) {
			return false;
		}
		if (TextUtils.isEmpty(key)) {
			return false;
		}
		// A null value is refused rather than stored, so deleting a key has to go through remove.
		if (value == null) {
			return false;
		}
		final Editor editor = getEditor(context, prefName);
		if (editor != null) {
			return editor.putString(key, value).commit();
		}
		return false;
	}

	/**
	 * 获取单个字串
	 */
	public final static String getSprString(final Context context,
			final String prefName, final String key, final String defValue) {
		if (TextUtils.isEmpty(prefName)) {
			return defValue;
		}
		if (TextUtils.isEmpty(key)) {
			return defValue;
		}
		final SharedPreferences spr = getPreferences(context, prefName);
		if (spr != null) {
			return spr.getString(key, defValue);
		}
		return defValue;
	}

	/**
	 * 保存单个Long
	 */
	public final static boolean saveSprLong(final Context context,
			final String prefName, final String key, final long value) {
		if (TextUtils.isEmpty(prefName)) {
			return false;
		}
		if (TextUtils.isEmpty(key)) {
			return false;
		}
		final Editor editor = getEditor(context, prefName);
		if (editor != null) {
			// A long stored here cannot be read back with getSprInt; the reader must use the same
			// type.
			return editor.putLong(key, value).commit();
		}
		return false;
	}

	/**
	 * 获取单个Long
	 */
	public final static long getSprLong(final Context context,
			final String prefName, final String key, final long defValue) {
		if (TextUtils.isEmpty(prefName)) {
			return defValue;
		}
		if (TextUtils.isEmpty(key)) {
			return defValue;
		}
		final SharedPreferences spr = getPreferences(context, prefName);
		if (spr != null) {
			return spr.getLong(key, defValue);
		}
		return defValue;
	}

	/**
	 * 保存单个int
	 */
	public final static boolean saveSprInt(final Context context,
			final String prefName, final String key, final int value) {
		if (TextUtils.isEmpty(prefName)) {
			return false;
		}
		if (TextUtils.isEmpty(key)) {
			return false;
		}
		final Editor editor = getEditor(context, prefName);
		if (editor != null) {
			return editor.putInt(key, value).commit();
		}
		return false;
	}

	/**
	 * 获取单个int
	 */
	public final static int getSprInt(final Context context,
			final String prefName, final String key, final int defValue) {
		if (TextUtils.isEmpty(prefName)) {
			return defValue;
		}
		if (TextUtils.isEmpty(key)) {
			return defValue;
		}
		final SharedPreferences spr = getPreferences(context, prefName);
		if (spr != null) {
			// Returns defValue only when the key is missing; a float or long stored under the key
			// throws instead.
			return spr.getInt(key, defValue);
		}
		return defValue;
	}

	/**
	 * 获取编辑器实体
	 */
	private final static Editor getEditor(final Context context, final String prefName) {
		final SharedPreferences spr = getPreferences(context, prefName);
		Editor editor = null;
		if (spr != null) {
			// edit returns a new Editor each time, so pending changes are never shared between
			// calls.
			editor = spr.edit();
		}
		return editor;
	}

	/**
	 * 获取键值对
	 */
	private final static SharedPreferences getPreferences(final Context context, final String prefName) {
		if (context == null) {
			return null;
		}
		if (TextUtils.isEmpty(prefName)) {
			return null;
		}
		// Uses whatever mode defaultCreateMode holds at the moment of the call.
		return context.getSharedPreferences(prefName, defaultCreateMode);
	}

	/**
	 * 设置默认的键值对创建打开方式
	 * 
	 * PRIVATE, WORLD_READABLE, WORLD_WRITEABLE
	 * 
	 */
	public final static void setDefaultCreateMode(final int mode) {
		// Any other value, including combined flags, is ignored and the previous mode is kept.
		if (mode == Context.MODE_PRIVATE
				|| mode == Context.MODE_WORLD_READABLE
				|| mode == Context.MODE_WORLD_WRITEABLE) {
			FtSpr.defaultCreateMode = mode;
		}
	}

}
