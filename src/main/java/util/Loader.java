/*
 * Preloads classes by name on five worker threads so their static setup runs in the background.
 * load() spreads names round-robin over per-thread queues and wakes the owning worker. Each worker
 * drains its queue with Class.forName, then waits on that queue. waitLoaded blocks until every
 * queue is empty and no worker is mid-load; a worker wakes it whenever it empties its queue.
 */
package util;


public class Loader implements Runnable {

	static final int THREADS = 5;
	Thread threads[] = new Thread[THREADS];
	Queue queues[] = new Queue[THREADS];
	boolean loading[] = new boolean[THREADS];
	int next;


	public Loader() {

		for (int i=0; i<THREADS; i++) {
			threads[i] = new Thread(this, "Loader " + i);
			queues[i] = new Queue();
			loading[i] =false;

			threads[i].start();
		}
	}
	

	public Loader(String[] classes) {

		this();
		for (int i=0; i<classes.length; i++)
			load(classes[i]);
	}
	

	// Classes are handed to the loader threads in round-robin order.
	public void load(String theClass) {

		synchronized(queues[next]) {
	
			queues[next].addElement(theClass);
			queues[next].notifyAll();
		}

        // next cycles through 0 to 4, so the sixth class goes to queue 0 again.
        if (++next == THREADS)
            next = 0;
	}
	
	public void load(String[] classes) {

		for (int i=0; i<classes.length; i++)
			load(classes[i]);
	}


	public boolean allLoaded() {

		for (int x=0; x<THREADS; x++)
		{
			if (queues[x] != null) {

				if (!queues[x].isEmpty())
					return(false);
				else if (loading[x])
					return(false);
			}
		}

		return(true);
	}


	public void waitLoaded() {
		boolean done = false;

		while (!done) {

			synchronized(this) {
				if (allLoaded())
					done = true;
				else
					try { wait(); } catch (InterruptedException e) {}
			}
		}
	}



	public void run() { 

        // run is shared by all five threads, so each worker finds its own index by looking for
        // itself in threads.
        int num = -1;
        for (int i=0; i<THREADS; i++)
            if (threads[i] == Thread.currentThread()) {
                num = i;
            }
        if (num == -1)
            System.err.println("Loader.run: error, couldn't find thread");

		Queue queue = queues[num];

		while (true) {

			if (!queue.isEmpty()) {
					// loading is set before the name leaves the queue, so allLoaded always sees a
					// name either still queued or being loaded.
					loading[num] = true;	
						loadNow((String)queue.removeElement(), num);
					loading[num] = false;
	
				// Wakes waitLoaded, which rechecks allLoaded under the same lock.
				synchronized(this) {
					if (queue.isEmpty())
						notifyAll();
				}
			}

			synchronized(queue) {
				if (queue.isEmpty()) {
					// The empty check is made under the queue's lock, which load() also holds
					// while adding and notifying. This means a name added between the check and
					// the wait is never missed.
					try { queue.wait(); } catch (InterruptedException e) { return; }
				}
			}
		}
	}
	

	private void loadNow(String theClass, int num) {

		try {
			Class.forName(theClass);
		}
		catch (ClassNotFoundException e) {
			System.err.println("Loader.loadNow: couldn't load class " + theClass + ";" + e);
		}
	}


	public void dispose() {

		if (threads != null) {
			for (int i=0; i<THREADS; i++)
				threads[i].interrupt();
			threads = null;
		}

		if (queues != null) {
			for (int i=0; i<THREADS; i++)
				queues[i].dispose();
			queues = null;
		}
	}

}
