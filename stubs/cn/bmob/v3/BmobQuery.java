/*
 * Answers queries from an in-memory store on this machine instead of the hosted service, so
 * findObjects always passes a null error, unlike the real SDK, which can report network and server
 * failures.
 */
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.QueryListener;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the backend SDK's query (stubs/, see README). The table comes from the listener's
 * type argument; rows are read from the store on this machine and answered later on the main
 * thread.
 */
public class BmobQuery<T> {
	private final Map<String, Object> where = new LinkedHashMap<String, Object>();
	private int limit = 10;
	private String order;

	public void addWhereEqualTo(String key, Object value) {
		where.put(key, value);
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	/** Comma-separated column names; a leading "-" sorts that column descending. */
	public void order(String order) {
		this.order = order;
	}

	public void getObject(String objectId, final QueryListener<T> listener) {
		Class<T> type = typeOf(listener);
		T object = null;
		BmobException error = null;
		synchronized (BmobStore.class) {
			JsonObject row = objectId == null ? null : BmobStore.find(BmobStore.tableOf(type), objectId);
			if (row == null) {
				error = new BmobException("没有找到该数据：" + objectId);
			} else {
				object = BmobStore.GSON.fromJson(row, type);
			}
		}
		final T result = object;
		final BmobException e = error;
		BmobStore.post(new Runnable() {
			@Override
			public void run() {
				listener.done(result, e);
			}
		});
	}

	public void findObjects(final FindListener<T> listener) {
		Class<T> type = typeOf(listener);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		synchronized (BmobStore.class) {
			for (JsonObject row : BmobStore.rows(BmobStore.tableOf(type))) {
				if (matches(row)) {
					rows.add(row);
				}
			}
			if (order != null) {
				Collections.sort(rows, comparator(order));
			}
		}
		final List<T> result = new ArrayList<T>();
		for (int i = 0; i < rows.size() && i < limit; i++) {
			result.add(BmobStore.GSON.fromJson(rows.get(i), type));
		}
		BmobStore.post(new Runnable() {
			@Override
			public void run() {
				listener.done(result, null);
			}
		});
	}

	private boolean matches(JsonObject row) {
		for (Map.Entry<String, Object> w : where.entrySet()) {
			JsonElement value = row.get(w.getKey());
			if (value == null || !value.equals(BmobStore.GSON.toJsonTree(w.getValue()))) {
				return false;
			}
		}
		return true;
	}

	private static Comparator<JsonObject> comparator(String order) {
		final String[] keys = order.split(",");
		return new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				for (String key : keys) {
					key = key.trim();
					boolean desc = key.startsWith("-");
					String column = desc ? key.substring(1) : key;
					int c = compareValues(a.get(column), b.get(column));
					if (c != 0) {
						return desc ? -c : c;
					}
				}
				return 0;
			}
		};
	}

	private static int compareValues(JsonElement a, JsonElement b) {
		if (a == null || a.isJsonNull()) {
			return b == null || b.isJsonNull() ? 0 : -1;
		}
		if (b == null || b.isJsonNull()) {
			return 1;
		}
		if (a.isJsonPrimitive() && a.getAsJsonPrimitive().isNumber() && b.isJsonPrimitive()
				&& b.getAsJsonPrimitive().isNumber()) {
			return Double.compare(a.getAsDouble(), b.getAsDouble());
		}
		return a.getAsString().compareTo(b.getAsString());
	}

	@SuppressWarnings("unchecked")
	private static <T> Class<T> typeOf(Object listener) {
		Type type = ((ParameterizedType) listener.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		return (Class<T>) type;
	}
}
