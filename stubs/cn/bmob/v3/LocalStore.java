package cn.bmob.v3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Part of the replacement of the Bmob cloud client (cn.bmob.v3): the tables kept on this machine,
 * one JSON file a table under the folder named by the system property "bmob.dir", else under the
 * app's files dir. A table that has no file yet starts from its rows in the data file seed.json
 * beside this class. Answers reach the callers' listeners on the main thread, after the call
 * returned, as the network client's would.
 */
public final class LocalStore {

	private LocalStore() {
	}

	/** The folder of the store, made when missing. */
	public static File dir(Context context) {
		String path = System.getProperty("bmob.dir");
		File dir = path != null ? new File(path) : new File(context.getFilesDir(), "bmob");
		dir.mkdirs();
		return dir;
	}

	/** The rows of a table, seeded on first use. */
	static synchronized JSONArray rows(Context context, String table) throws IOException {
		File file = new File(dir(context), table + ".json");
		if (!file.exists()) {
			JSONArray seed = null;
			InputStream in = LocalStore.class.getResourceAsStream("seed.json");
			if (in != null) {
				seed = JSON.parseObject(new String(read(in), "UTF-8")).getJSONArray(table);
			}
			write(context, table, seed != null ? seed : new JSONArray());
		}
		InputStream in = new FileInputStream(file);
		return JSON.parseArray(new String(read(in), "UTF-8"));
	}

	static synchronized void write(Context context, String table, JSONArray rows) throws IOException {
		OutputStream out = new FileOutputStream(new File(dir(context), table + ".json"));
		try {
			out.write(rows.toJSONString().getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	static JSONObject find(JSONArray rows, String objectId) {
		for (int i = 0; i < rows.size(); i++) {
			if (rows.getJSONObject(i).getString("objectId").equals(objectId))
				return rows.getJSONObject(i);
		}
		return null;
	}

	/** Reads a stream whole and closes it. */
	public static byte[] read(InputStream in) throws IOException {
		try {
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	public static String newId() {
		return UUID.randomUUID().toString().replace("-", "").substring(0, 10);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/** Runs the work on the main thread after the current call returned. */
	public static void post(Runnable work) {
		new Handler(Looper.getMainLooper()).post(work);
	}
}
