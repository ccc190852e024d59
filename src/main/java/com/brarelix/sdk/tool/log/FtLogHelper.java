/*
 * A level-gated wrapper around android.util.Log whose switches and format options live in static
 * fields shared by every caller. Each message method joins its values with FtUtil.string, puts the
 * current thread name in front of the tag when that option is on, and breaks text longer than
 * lineCharNum into lines of that width. The Throwable overloads log the exception's localized
 * message at the same level and then print its stack trace. They do nothing when that level is off
 * or the throwable is null.
 */
package com.brarelix.sdk.tool.log;

import android.text.TextUtils;
import android.util.Log;

import com.brarelix.sdk.tool.FtUtil;

public class FtLogHelper {

	private static boolean showThreadName = true;

	/**
	 * This is the wrap width in characters. setLineCharNum keeps it at 100 or more, so the modulo
	 * in wrapLines never divides by zero.
	 */
	private static int lineCharNum = 100;

	/**
	 * Every level starts enabled, and each switch is read on every call, so changing it affects
	 * the next message.
	 */
	private static boolean errorEnabled = true;

	private static boolean warningEnabled = true;

	private static boolean debugEnabled = true;

	private static boolean infoEnabled = true;

	private static boolean verboseEnabled = true;

	private static boolean methodEnabled = true;

	/*
	 * 设置是否显示线程名
	 * @param @isShow is @true:show thread name
	 */
	public static final void setIsShowThreadName(boolean isShow) {
		showThreadName = isShow;
	}

	public static final boolean isShowThreadName() {
		return showThreadName;
	}

	/*
	 * 设置日志换行的阈值
	 * @param @value is more than or equal 100
	 */
	public static final void setLineCharNum(int value) {
		// Values below 100 are ignored without notice, and the previous width stays.
		if (value >= 100) {
			lineCharNum = value;
		}
	}

	public static final int getLineCharNum() {
		return lineCharNum;
	}

	public static final void setLogErrorStatus(boolean enabled) {
		errorEnabled = enabled;
	}

	public static final void setLogWarningStatus(boolean enabled) {
		warningEnabled = enabled;
	}

	public static final void setLogDebugStatus(boolean enabled) {
		debugEnabled = enabled;
	}

	public static final void setLogInfoStatus(boolean enabled) {
		infoEnabled = enabled;
	}

	public static final void setLogVerboseStatus(boolean enabled) {
		verboseEnabled = enabled;
	}

	public static final void setLogMethodStatus(boolean enabled) {
		methodEnabled = enabled;
	}

	// 记录方法调用
	public static final void m(String tag, Object... values) {
		// Output goes to Log.v, but only methodEnabled gates it, so method tracing still prints
		// when verbose logging is off.
		if (methodEnabled == false) {
			return;
		}
		Log.v(threadPrefix(tag), wrapLines(FtUtil.string(values)));
	}

	// 级别化的日志
	public static final void v(String tag, Object... values) {
		if (verboseEnabled == false) {
			return;
		}
		Log.v(threadPrefix(tag), wrapLines(FtUtil.string(values)));
	}

	public static final void d(String tag, Object... values) {
		if (debugEnabled == false) {
			return;
		}
		Log.d(threadPrefix(tag), wrapLines(FtUtil.string(values)));
	}

	public static final void i(String tag, Object... values) {
		if (infoEnabled == false) {
			return;
		}
		Log.i(threadPrefix(tag), wrapLines(FtUtil.string(values)));
	}

	public static final void w(String tag, Object... values) {
		if (warningEnabled == false) {
			return;
		}
		Log.w(threadPrefix(tag), wrapLines(FtUtil.string(values)));
	}

	public static final void e(String tag, Object... values) {
		if (errorEnabled == false) {
			return;
		}
		Log.e(threadPrefix(tag), wrapLines(FtUtil.string(values)));
	}

	// 对错误信息的自动处理
	public static final void v(String tag,Throwable e) {
		if (verboseEnabled == false) {
			return;
		}
		if(e != null) {
			// The String message matches the varargs overload rather than this one, so there is no
			// recursion, and the level is checked a second time there.
			v(tag, e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	public static final void d(String tag, Throwable e) {
		if (debugEnabled == false) {
			return;
		}
		if(e != null) {
			d(tag, e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	public static final void i(String tag, Throwable e) {
		if (infoEnabled == false) {
			return;
		}
		if(e != null) {
			i(tag, e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	public static final void w(String tag, Throwable e) {
		if (warningEnabled == false) {
			return;
		}
		if(e != null) {
			w(tag, e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	public static final void e(String tag, Throwable e) {
		if (errorEnabled == false) {
			return;
		}
		if(e != null) {
			e(tag, e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	// 输出线程名和 tag
	private static final String threadPrefix(String tag) {
		// An empty tag gives just the thread name, or an empty tag when thread names are off.
		// Otherwise the result is the thread name, a space and the tag, joined by FtUtil.string.
		if (TextUtils.isEmpty(tag)) {
			if (showThreadName) {
				return Thread.currentThread().getName();
			} else {
				return "";
			}
		} else {
			if (showThreadName) {
				return FtUtil.string(Thread.currentThread().getName(), " ", tag);
			} else {
				return tag;
			}
		}
	}

	// 数据过长，则按指定长度换行
	private static final String wrapLines(String value) {
		if (!TextUtils.isEmpty(value) && value.length() > lineCharNum) {
			StringBuffer wrapLineValue = new StringBuffer();
			char[] charArray = value.toCharArray();
			char eachChar;
			for (int i = 0; i < charArray.length; i++) {
				eachChar = charArray[i];
				// With width 100, a 250-character value gets newlines before indexes 100 and 200,
				// giving lines of 100, 100 and 50 characters. The i != 0 test prevents a leading
				// newline, and a value of exactly 100 characters is never wrapped because of the >
				// test above.
				if (i != 0 && i % lineCharNum == 0) {
					wrapLineValue.append('\n');
				}
				wrapLineValue.append(eachChar);
			}
			value = wrapLineValue.toString();
		}
		// A null input becomes an empty string, so Log never receives a null message.
		return value == null ? "" : value;
	}

}
