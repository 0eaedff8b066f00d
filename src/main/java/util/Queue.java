/*
 * A singly linked FIFO queue with head and tail pointers and a count. addElement appends at the
 * tail, and removeElement() takes from the head; removeElement(Object) unlinks an entry anywhere.
 * Matching uses identity (==), not equals. Most methods lock the queue, so Loader and Scheduler
 * share queues between threads.
 */
package util;

import java.util.Enumeration;
import java.util.NoSuchElementException;


public class Queue {


	protected QueueLink theHead = null;
	protected QueueLink theTail = null;


	protected int elementCount = 0;


    public synchronized void addElement(Object elt) {

        QueueLink link = new QueueLink();
        link.elt = elt;
		link.next = null;


        // When the queue is empty, the new link becomes both head and tail.
        if (theTail != null)
			theTail.next = link;
		theTail = link;

        if ( theHead == null)
			theHead = link;

		elementCount++;

    }


    public final synchronized Object removeElement() throws NoSuchElementException {


		if (theHead == null)
		  throw new NoSuchElementException("Queue");

		Object elt = theHead.elt;
		theHead = theHead.next;
		elementCount--;
			
		// Taking the last link must also clear theTail, or the next add would attach to a detached
		// link.
		if (theHead == null)
		  theTail = null;

		return(elt);
	}


    public final synchronized Object removeElement(Object elt) throws NoSuchElementException {

		QueueLink prevLink = null;


		for (QueueLink link=theHead; link != null; link = link.next) {

			if (link.elt == elt) {


				// There are four cases. The only element clears both ends; the head advances
				// theHead; the tail makes the previous link the tail; a middle link is bridged
				// over.
				if (prevLink == null) {
					if (link == theTail) {
						theHead = theTail = null;
					}
					else
						theHead = link.next;
				}
				else if (link == theTail) {
					theTail = prevLink;
					prevLink.next = null;
				}
				else
					prevLink.next = link.next;

				link.elt = null;
				link.next = null;
				elementCount--;

				return(elt);
			}

			prevLink = link;
		}
		// Only the first identical entry is removed, and no match throws rather than returning
		// null.
		throw new NoSuchElementException();
	}



    public synchronized boolean contains(Object elt) {
	
		for (QueueLink link=theHead; link != null; link = link.next) {
            if (link.elt == elt)
				return(true);
		}
		return(false);
	}




    public final synchronized void removeAllElements() {
        while ( theHead != null ) {
            QueueLink link = theHead;
			theHead = theHead.next;

            // Dropped links are cleared, so an open enumerator positioned on one returns null once
            // and then ends.
            link.elt = null;
			link.next = null;
		}

		theTail = null;
		elementCount = 0;

    }


    public final Object peekElement() throws NoSuchElementException {
		
		if (theHead == null)
            throw new NoSuchElementException("Queue");
        return theHead.elt;

    }


	public final int size() {
		return(elementCount);
	}

	public final boolean isEmpty() {
		if (size() != 0)
			return(false);
		else
			return(true);
	}


    public final synchronized Enumeration elements() {
        return new QueueEnumerator(this);
    }

	/**
	 * The copy has new links but shares the same element objects.
	 */
	public synchronized Object clone() {
		Queue q = new Queue();
		for (QueueLink link=theHead; link != null; link = link.next)
			q.addElement(link.elt);
		return(q);
	}

    public final synchronized String toString() {

		StringBuffer buf = new StringBuffer();
		buf.append("[");

		String s;
		Enumeration e = elements();
		while (e.hasMoreElements()) {
			s = e.nextElement().toString();
			buf.append(s);
			if (e.hasMoreElements())
				buf.append(", ");
		}

		buf.append("]");
		return(buf.toString());
	}

	public void dispose() {

		removeAllElements();

	}

    public void finalize() throws Throwable {
        dispose(); 
        super.finalize(); 
   } 

}
