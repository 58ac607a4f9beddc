/*
 * Turns a JSON string into a LetvBaseBean through the subclass's parse and returns it only if
 * isValid accepts it; otherwise parseData throws a checked Exception that it never declares.
 */
package com.letv.tvos.intermodal.pay.http.parser;

import android.content.Context;

import com.letv.core.http.parser.BaseParser;
import com.letv.coresdk.async.TaskCallback;
import com.letv.coresdk.http.bean.LetvBaseBean;

/**
 * 数据解析类
 */
public abstract class BeanResponseParser<T> extends BaseParser {
	public BeanResponseParser(Context context, TaskCallback callback) {
		super(context, callback);
	}

	@Override
	protected boolean isFlagSet() {
		return com.letv.tvos.intermodal.pay.config.PayConfig.isFlagSet();
	}

	/**
	 * 是否成功
	 */
	private boolean checkBean(LetvBaseBean<T> t) {
		if (t == null) {
			return false;
		}
		// Unsuccessful beans pass without further checks, so error responses reach the caller;
		// successful ones must also carry valid data.
		return t.isSuccess() ? t.isDataValid() : true;
	}

	protected boolean isValid(LetvBaseBean<T> t) {
		return checkBean(t);
	}

	protected LetvBaseBean<T> parse(String jsonString) {
		return null;
	}

	@Override
	public LetvBaseBean<T> parseData(String jsonString) {
		LetvBaseBean<T> t = parse(jsonString);
		if (isValid(t)) {
			return t;
		}
		throw sneakyThrow(new Exception("check data and data is invalid"));
	}

	// Throws a checked exception from a method that does not declare it
	@SuppressWarnings("unchecked")
	private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
		// The cast to E is erased at runtime, so the original Throwable escapes unchanged.
		throw (E) thrown;
	}
}
