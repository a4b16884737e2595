package io.dcloud.sdk.base.dcloud.k;

import android.content.Context;

import io.dcloud.sdk.base.dcloud.h;

import java.io.IOException;
import java.io.InputStream;

public class a implements Runnable {
	public interface a_2 {
		void a(a task);

		void b(a task);
	}

	private String path;
	private Context context;
	private a_2 listener;
	private String url;

	public void a(Context context, String url, String path) {
		this.context = context;
		this.url = url;
		this.path = path;
	}

	public String b() {
		return path;
	}

	public String c() {
		return url;
	}

	@Override
	public void run() {
		String[] mils = new String[1];
		// Runs on the calling thread with a 30000 ms timeout; a null stream means failure. Without
		// a listener nothing is written to the path at all and the stream is closed.
		InputStream fis = io.dcloud.h.a.e.d.a(url, 30 * 1000, true, mils);
		if (listener != null) {
			if (fis != null) {// success
				// The stream goes to the path given to a(Context, String, String) before the
				// listener's b callback, so b can read the file.
				h.a(fis, path);
				listener.b(this);
			} else {
				listener.a(this);
			}
		} else if (fis != null) {
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void a(a_2 listener) {
		this.listener = listener;
	}

	public Context a() {
		return context;
	}
}
