/*
 * Keeps at most one ImageButton selected, like a radio group. setCurrent moves the choice and
 * tells the old and new buttons their new state.
 */
package util;


public class ImageButtonGroup {

	ImageButton currentChoice;


	public ImageButtonGroup() {}


	public ImageButton getCurrent() {
		return(currentChoice);
	}


	public synchronized void setCurrent(ImageButton eb) {
		// A button from another group is ignored, and null clears the selection.
		if ((eb == null) || (eb.group == this)) {
			if (eb != currentChoice) {
				ImageButton oldChoice = currentChoice;
				currentChoice = eb;
				if (oldChoice != null)
					oldChoice.setStateInternal(false);
				if (eb != null)
					eb.setStateInternal(true);
			}
		}
	}


	public String toString() {
		if (currentChoice != null)
			return(getClass().getName() + "[current=" + currentChoice.labelOn + "]");
		else return(getClass().getName() + "[current=null]");
	}
}
