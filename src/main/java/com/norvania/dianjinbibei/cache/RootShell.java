/*
 * Runs shell commands and collects their output. execAsRoot starts "su", writes the command to its
 * standard input and closes it, drains standard output and standard error on two
 * StreamPumpThreads, waits for both, and returns the standard output text. runCommand runs a
 * command without su and only logs each output line.
 */
package com.norvania.dianjinbibei.cache;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class RootShell {
	public static String execAsRoot(String cmd,Handler handler){
		java.lang.Process process = null;
	 	Logger.error("execOnRoot", "----1----");
        StringBuffer result = new StringBuffer();
        OutputStream os = null;
        InputStream errorStream = null;
        InputStream inputStream = null;
        StreamPumpThread inputThread = null;
        StreamPumpThread errorThread = null;
		try {
			Logger.error("execOnRoot", "----2----");
			// If su cannot be started, the exception is caught, no threads exist and the method
			// returns an empty string.
			process = Runtime.getRuntime().exec("su");
			Logger.error("execOnRoot", "----3----");
			os = process.getOutputStream();
			// The command bytes go to su's standard input using the platform's default charset.
			os.write(cmd.getBytes());
			inputStream = process.getInputStream();
			errorStream = process.getErrorStream();
			inputThread = new StreamPumpThread(inputStream, "input", handler);
			inputThread.start();
			// The error output is only drained: it sends no message, so the handler hears the input's end alone.
			errorThread = new StreamPumpThread(errorStream, "error", null);
			errorThread.start();
			Logger.error("execOnRoot", "----5----");

		} catch (IOException e) {
			Logger.error("execOnRoot", "----6----");
			e.printStackTrace();
		}catch (Exception ex) {
			Logger.error("execOnRoot", "----7----");
			ex.printStackTrace();
		}finally {
			try {
				Logger.error("execOnRoot", "----8----");
				// Closing the stream is what signals end of input to su; without it the joins
				// below would wait indefinitely.
				if (os != null) {
					os.flush();
					os.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		if (inputThread != null) {
			try {
				// su runs the command once its input is closed above; both outputs end when it exits.
				inputThread.join();
				errorThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Only standard output is returned; standard error is read but dropped.
			result.append(inputThread.output);
		}
		if (process != null) {
			// Called after both readers finish, so no output is lost when the process is
			// destroyed.
			process.destroy();
		}
		Logger.error("execOnRoot", "----9----");
		return  result.toString();
	}
	
	public static void runCommand(String cmd) {
		Process process = null;
		Runtime runtime = Runtime.getRuntime();
		try {

			// Runtime.exec splits the string on whitespace and applies no shell quoting or
			// redirection.
			process = runtime.exec(cmd);
			InputStream inputStream = process.getInputStream();
			BufferedReader bReader = new BufferedReader(new InputStreamReader(inputStream));
			String strline = null;
			// Reads standard output until the process closes it; standard error is not read.
			while ((strline = bReader.readLine()) != null) {
				Logger.error("cmd", "strline---->" + strline);
			}
			bReader.close();
			process.destroy();
		}catch (IOException e) {
			e.printStackTrace();
		}
	}

}
