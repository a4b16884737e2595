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

	private String d_5;
	private Context b;
	private a_2 a;
	private String c;

	public void a(Context context, String url, String path) {
		this.b = context;
		this.c = url;
		this.d_5 = path;
	}

	public String b() {
		return d_5;
	}

	public String c() {
		return c;
	}

	@Override
	public void run() {
		String[] mils = new String[1];
		// Runs on the calling thread with a 30000 ms timeout; a null stream means failure. Without
		// a listener nothing is written to the path at all and the stream is closed.
		InputStream fis = io.dcloud.h.a.e.d.a(c, 30 * 1000, true, mils);
		if (a != null) {
			if (fis != null) {// success
				// The stream goes to the path given to a(Context, String, String) before the
				// listener's b callback, so b can read the file.
				h.a(fis, d_5);
				a.b(this);
			} else {
				a.a(this);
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
		this.a = listener;
	}

	public Context a() {
		return b;
	}
}
