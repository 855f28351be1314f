// Stand-in for FFmpegAndroid: its Android binaries can't run here, so this runs the ffmpeg found
// on the PATH (Debian's), or the one the system property ffmpeg.binary names, and reports to the
// handlers on the main thread.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
	private static final int START = 0, PROGRESS = 1, SUCCESS = 2, FAILURE = 3, FINISH = 4;
	private static FFmpeg instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private FFmpeg() {
	}

	public static FFmpeg getInstance(Context context) {
		if (instance == null)
			instance = new FFmpeg();
		return instance;
	}

	/** Reports onFailure, on the main thread, when there is no executable ffmpeg to run. */
	public void loadBinary(final LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
		if (findBinary() == null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					handler.onFailure();
				}
			});
		}
	}

	/** Runs ffmpeg with args (no program name) on a background thread, stderr merged into stdout. */
	public void execute(final String[] args, final ExecuteBinaryResponseHandler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				report(handler, START, null);
				StringBuilder output = new StringBuilder();
				int kind = FAILURE;
				try {
					List<String> command = new ArrayList<String>();
					command.add(System.getProperty("ffmpeg.binary", "ffmpeg"));
					command.addAll(Arrays.asList(args));
					Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
					process.getOutputStream().close();
					BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
					String line;
					while ((line = reader.readLine()) != null) {
						output.append(line).append('\n');
						report(handler, PROGRESS, line);
					}
					reader.close();
					if (process.waitFor() == 0)
						kind = SUCCESS;
				} catch (IOException e) {
					output.append(e.toString());
				} catch (InterruptedException e) {
					output.append(e.toString());
				}
				report(handler, kind, output.toString());
				report(handler, FINISH, null);
			}
		}).start();
	}

	private void report(final ExecuteBinaryResponseHandler handler, final int kind, final String message) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				switch (kind) {
					case START: handler.onStart(); break;
					case PROGRESS: handler.onProgress(message); break;
					case SUCCESS: handler.onSuccess(message); break;
					case FAILURE: handler.onFailure(message); break;
					default: handler.onFinish();
				}
			}
		});
	}

	private static File findBinary() {
		String binary = System.getProperty("ffmpeg.binary");
		if (binary != null) {
			File file = new File(binary);
			return file.isFile() && file.canExecute() ? file : null;
		}
		String path = System.getenv("PATH");
		if (path == null)
			return null;
		for (String dir : path.split(File.pathSeparator)) {
			File file = new File(dir, "ffmpeg");
			if (file.isFile() && file.canExecute())
				return file;
		}
		return null;
	}
}
