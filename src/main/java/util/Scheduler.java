/*
 * Applies Node state changes on one high-priority thread about every 200 ms. add() queues a node
 * to turn on or off. Each cycle the thread swaps in fresh queues under the lock, then applies all
 * "on" changes before all "off" changes outside it. clear() sets a flag and waits; the thread then
 * drops both the pending and the in-progress batches and notifies.
 */
package util;

import screen.Node;


public class Scheduler implements Runnable {

	Queue onEvents = new Queue();
    Queue offEvents = new Queue();
    Thread thread;
	static final long loopDelay = 200L;
    boolean clearing = false;
    boolean running = true;


	public Scheduler() {

		thread = new Thread(this, "Scheduler");
        thread.setPriority(Thread.MAX_PRIORITY);
		thread.start(); 
	}


    public synchronized void add(Node node, boolean state) {

	    // A node sits in at most one of the two queues, so the last add before a cycle wins.
	    if (onEvents.contains(node))
		    onEvents.removeElement(node);
	    if (offEvents.contains(node))
		    offEvents.removeElement(node);

	    if (state)
		    onEvents.addElement(node);
	    else
            offEvents.addElement(node);
	}

	public synchronized void remove(Node node) {

	    // This affects only requests the thread has not yet swapped out; a batch already taken
	    // still runs.
	    if (onEvents.contains(node))
		    onEvents.removeElement(node);
	    if (offEvents.contains(node))
            offEvents.removeElement(node);
	}


    // Blocks until the scheduler thread has dropped all pending events.
    public synchronized void clear() {

        clearing = true;
        while (clearing) {
			try { wait(); } catch (InterruptedException e) {}
		}
    }

	public void run() {

        while (running) {

            Queue onCurrent, offCurrent;


            synchronized(this) {

                if (clearing) {

                    onCurrent = new Queue();
                    offCurrent = new Queue();

                    onEvents = new Queue();
                    offEvents = new Queue();

                    clearing = false;
                    notifyAll();
                }
                else {
                    // Swapping queues lets add() and remove() run during changeState calls without
                    // touching the batch being processed.
                    onCurrent = onEvents;
                    offCurrent = offEvents;
                    onEvents = new Queue();
                    offEvents = new Queue();
                }
            }

            // If clearing is set mid-batch, the remaining changes stop and are thrown away on the
            // next pass.
            while (!clearing && !onCurrent.isEmpty()) {
                ((Node)onCurrent.removeElement()).changeState(true);
			}

            while (!clearing && !offCurrent.isEmpty()) {
                ((Node)offCurrent.removeElement()).changeState(false);
			}

            if (!clearing) {
				try {
					Thread.currentThread().sleep(loopDelay);
				} catch (InterruptedException e) {
                }
			}
		}
	}

    public void dispose() {

        if (thread != null)
        {
            // The loop sees this after its current pass, up to one sleep later, and join waits for
            // that.
            running = false;

            try {
                thread.join();
            } catch (InterruptedException e) {
            }

            onEvents.dispose(); onEvents = null;
            offEvents.dispose(); offEvents = null;
            thread = null;
        }
    }

    public void finalize() throws Throwable {
        dispose();
        super.finalize();
    }
}
