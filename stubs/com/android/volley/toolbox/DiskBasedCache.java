package com.android.volley.toolbox;

import com.android.volley.Cache;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in of the forked Volley core's disk cache (the fork is not served): one file an entry in
 * the root folder, holding the key, freshness, headers and body.
 */
public class DiskBasedCache implements Cache {
	/**
	 * The files have no size limit, unlike Volley's DiskBasedCache, which keeps a byte budget (5
	 * MB by default) and prunes entries to stay under it.
	 */
	private final File root;

	public DiskBasedCache(File root) {
		this.root = root;
	}

	@Override
	public synchronized void initialize() {
		root.mkdirs();
	}

	@Override
	public synchronized Entry get(String key) {
		File file = fileFor(key);
		if (!file.exists()) {
			return null;
		}
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				if (!key.equals(in.readUTF())) {
					return null;
				}
				Entry entry = new Entry();
				entry.ttl = in.readLong();
				Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
				for (int n = in.readInt(); n > 0; n--) {
					headers.put(in.readUTF(), in.readUTF());
				}
				entry.responseHeaders = headers;
				entry.data = new byte[in.readInt()];
				in.readFully(entry.data);
				return entry;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			file.delete();
			return null;
		}
	}

	@Override
	public synchronized void put(String key, Entry entry) {
		root.mkdirs();
		File file = fileFor(key);
		try {
			DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
			try {
				out.writeUTF(key);
				out.writeLong(entry.ttl);
				Map<String, String> headers = entry.responseHeaders;
				out.writeInt(headers == null ? 0 : headers.size());
				if (headers != null) {
					for (Map.Entry<String, String> h : headers.entrySet()) {
						out.writeUTF(h.getKey());
						out.writeUTF(h.getValue());
					}
				}
				byte[] data = entry.data == null ? new byte[0] : entry.data;
				out.writeInt(data.length);
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			file.delete();
		}
	}

	private File fileFor(String key) {
		return new File(root, Integer.toHexString(key.hashCode()) + "-" + key.length());
	}
}
