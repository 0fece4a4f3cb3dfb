/*
 * Shared record of one installation's progress. Every accessor is synchronized, so each single
 * read or write sees a consistent field, though a sequence of calls is not atomic. reset returns
 * every field to its start except running, which only setRunning changes.
 */
package com.caltevik.jed.utils;

import com.caltevik.jed.install.InstallException;
import com.caltevik.jed.install.InstallStep;

/**
 * Progress of the running installation: the step, its position against its length, the last
 * command sent to the screens and the last error.
 */
public class InstallState {

	private InstallStep step = InstallStep.NOT_STARTED;
	/**
	 * length is a long while curr is an int, so the position can hold at most Integer.MAX_VALUE.
	 */
	private long length;
	private int curr;
	private boolean running;
	private int lastCommand;
	private InstallException lastException;

	public synchronized void reset() {
		step = InstallStep.NOT_STARTED;
		length = 0;
		curr = 0;
		lastCommand = 0;
		lastException = null;
	}

	public synchronized InstallStep getStep() {
		return step;
	}

	public synchronized void setStep(InstallStep step) {
		this.step = step;
	}

	public synchronized long getLength() {
		return length;
	}

	public synchronized void setLength(long length) {
		this.length = length;
	}

	public synchronized int getCurr() {
		return curr;
	}

	public synchronized void setCurr(int curr) {
		this.curr = curr;
	}

	public synchronized boolean isRunning() {
		return running;
	}

	public synchronized void setRunning(boolean running) {
		this.running = running;
	}

	public synchronized int getLastCommand() {
		return lastCommand;
	}

	public synchronized void setLastCommand(int lastCommand) {
		this.lastCommand = lastCommand;
	}

	public synchronized InstallException getLastException() {
		return lastException;
	}

	public synchronized void setLastException(InstallException lastException) {
		this.lastException = lastException;
	}

	/**
	 * Stays true until reset or setLastException(null).
	 */
	public synchronized boolean hasError() {
		return lastException != null;
	}

	@Override
	public synchronized String toString() {
		// Prints the step followed by the position over the length, for example 300/1000.
		return step + " " + curr + "/" + length;
	}
}
