/*
 * Reads one process stream line by line on its own thread, gathers the text in output, and, if
 * given a Handler, posts one message when the stream ends. RootShell joins these threads before
 * reading output.
 */
package com.norvania.dianjinbibei.cache;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

class StreamPumpThread extends Thread
{
	 String type;
	 Handler handler;
	 InputStream stream;
	 // Every line read, each ending in a newline.
	 StringBuffer output = new StringBuffer();
	 public StreamPumpThread(InputStream input, String type, Handler handler) {
		 this.stream = input;
		 this.type = type;
		 this.handler = handler;
	}
	 @Override
	public void run() {
		boolean success = true;
		try {
			Log.d("CmdUtil","type=" + type + "---start---threadid=" + this.currentThread().getId());
		InputStreamReader input = new InputStreamReader(stream);
	    BufferedReader reader = new BufferedReader(input);
		String line;
		while ((line = reader.readLine()) != null) {
			Log.d("CmdUtil","type---"+ type +"----line=" + line);
			output.append(line).append('\n');
		}
		}
		catch (IOException e) {
			success = false;
			e.printStackTrace();
		}

		Log.d("CmdUtil","type=" + type +"------end");

		if(handler != null) {
		Message msg = handler.obtainMessage();
		// what is 0 on a clean end of stream and -1 after an IOException; obj carries the type
		// label so the receiver can tell which stream finished.
		msg.what = success ? 0 : -1;
		msg.obj = type;
		handler.sendMessage(msg);

		}

	}
}
