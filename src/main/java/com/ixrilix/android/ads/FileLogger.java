/*
 * Keeps two writers on external storage, one for log lines and one for raw server answers. Each
 * writer is opened by name and replaced by closing the old one first. Every public method is
 * synchronized, so threads can share one logger. When log mode is off, or a file cannot be opened,
 * the writer stays null and writes are dropped without an error.
 */
package com.ixrilix.android.ads;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

// writes the SDK's log lines and the server's answers to external storage, in log mode only
public class FileLogger {
	private Writer logWriter = null;
	private Writer outputWriter = null;

	private static Writer open(String name) {
		if (!AdManager.isLogMode()) {
			return null;
		}
		try {
			// Passing true opens the file in append mode, so lines from earlier runs stay.
			return new FileWriter(new File(Environment.getExternalStorageDirectory(), name), true);
		} catch (IOException e) {
			return null;
		}
	}

	private static void write(Writer writer, String text) {
		try {
			if (null != writer) {
				writer.write(text);
				writer.write("\n");
				// Flushing after each line keeps the file current if the process ends
				// unexpectedly.
				writer.flush();
			}
		} catch (IOException e) {
		}
	}

	public synchronized void setLogFile(String name) {
		this.closeLogFile();
		this.logWriter = open(name);
	}

	public synchronized void setOutputFile(String name) {
		this.closeOutputFile();
		this.outputWriter = open(name);
	}

	public synchronized void log(String line) {
		write(this.logWriter, line);
	}

	public synchronized void output(String answer) {
		write(this.outputWriter, answer);
	}

	public synchronized void closeLogFile() {
		Utils.closeStream(this.logWriter);
		this.logWriter = null;
	}

	public synchronized void closeOutputFile() {
		Utils.closeStream(this.outputWriter);
		this.outputWriter = null;
	}
}
