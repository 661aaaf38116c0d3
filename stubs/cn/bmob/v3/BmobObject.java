package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.Map;

/**
 * Stand-in for the backend SDK's row (stubs/, see README). The table is the simple class name and
 * the columns are the field names as written.
 */
public class BmobObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String objectId;

	public String getObjectId() {
		return objectId;
	}

	void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	/**
	 * Writes the fields that are set (not null) into the row with this id; the change stays in
	 * memory.
	 */
	public void update(String objectId, final UpdateListener listener) {
		BmobException error = null;
		synchronized (BmobStore.class) {
			JsonObject row = BmobStore.find(BmobStore.tableOf(getClass()), objectId);
			if (row == null) {
				error = new BmobException("没有找到该数据：" + objectId);
			} else {
				for (Map.Entry<String, JsonElement> e : BmobStore.GSON.toJsonTree(this).getAsJsonObject().entrySet()) {
					if (!"objectId".equals(e.getKey()) && !"password".equals(e.getKey())) {
						row.add(e.getKey(), e.getValue());
					}
				}
				row.addProperty("updatedAt", BmobStore.now());
			}
		}
		if (listener != null) {
			final BmobException result = error;
			BmobStore.post(new Runnable() {
				@Override
				public void run() {
					listener.done(result);
				}
			});
		}
	}
}
