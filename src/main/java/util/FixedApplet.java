/*
 * Subclasses override the fixed* hooks instead of the applet lifecycle methods. stop() does not
 * stop anything at once: it starts a timer thread. If start() or destroy() runs within
 * STOP_MILLIS, that thread is killed and fixedStop never runs. The running flag keeps fixedStart
 * and fixedStop paired.
 */
package util;

import java.applet.Applet;


public class FixedApplet extends Applet implements Runnable {

	boolean running = false;
	boolean dying = false;
	Thread thread;

	final static int STOP_MILLIS = 2000;



	public void init() {

		running = false;
		killThread();

		fixedInit();
	}


    public void fixedInit() {
	}



	public void start() {

		killThread();

		if (!running) {
			running = true;
			fixedStart();
		}
	}




	public void fixedStart() {}



	// The real stop is delayed so that a quick stop/start pair does not stop the applet.
	public void stop() {

		dying = true;
		thread = new Thread(this, "FixedApplet");
		thread.start();
	}



    public void run() {

		try {


			Thread.currentThread().sleep(STOP_MILLIS);


			synchronized(this) {
				// Only the thread most recently made by stop() may finish the stop. A later stop()
				// replaces the thread field, so an older timer sees a mismatch and exits.
				if (dying && (Thread.currentThread() == thread)) {


					fixedStop();
					dying = false;
                    running = false;
					thread = null;
				}
			}
		}
		catch (InterruptedException e) {
		}
	}



    public void fixedStop() {}


	public void destroy() {

		if (dying) {

			killThread();
			fixedStop();
			running = false;
		}

		fixedDestroy();
	}


    public void fixedDestroy() {}


    private synchronized void killThread() {

		dying = false;

		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
	}


}
