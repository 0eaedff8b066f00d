/*
 * Walks a Queue's links from head to tail without removing anything, taking the queue's lock for
 * each step.
 */
package util;

import java.util.Enumeration;
import java.util.NoSuchElementException;


final
class QueueEnumerator implements Enumeration {

    Queue queue;
    QueueLink nextElt;

    QueueEnumerator(Queue q) {
        queue = q;
        // If the queue is empty now, this enumerator stays empty even after later adds. Otherwise
        // it also reaches elements appended behind its position.
        nextElt = q.theHead;
    }

	public boolean hasMoreElements() {
		if (nextElt == null)
			return(false);
		else
			return(true);
	}

    public Object nextElement() {

        synchronized (queue) {

            if (nextElt != null) {
                Object elt = nextElt.elt;
				nextElt = nextElt.next;
                return (elt);
            }
        }
        throw new NoSuchElementException("QueueEnumerator");
    }
}
