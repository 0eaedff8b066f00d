/*
 * A button drawn with images: one for on, one for off and an optional one for disabled. A button
 * in an ImageButtonGroup turns on when pressed and stays on until another in the group is chosen.
 * A button without a group shows its on image only while pressed, and acts on release inside it.
 * Either kind posts an ACTION_EVENT with its label to its parent.
 */
package util;

import java.awt.Canvas;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;


public class ImageButton extends Canvas {

	String labelOn;
	Image imageOn, imageOff, imageDisabled;
	ImageButtonGroup group;
	boolean state = false;


	public ImageButton(String label, Image on, Image off, Image disabled) {
		this(label, on, off, disabled, null);
	}

	public ImageButton(String label, Image on, Image off, Image disabled, ImageButtonGroup group) {
		labelOn = label;
		imageOn = on;
		imageOff = off;
		imageDisabled = disabled;
		this.group = group;
	}


	// A grouped button is turned on through its group, which turns the previous choice off.
	public void setState(boolean state) {
		if ((group != null) && state)
			group.setCurrent(this);
		else
			setStateInternal(state);
	}

	void setStateInternal(boolean state) {
		this.state = state;
		repaint();
	}


	public void enable(boolean enabled) {
		super.enable(enabled);
		repaint();
	}


	public void update(Graphics g) {
		paint(g);
	}

	public void paint(Graphics g) {
		Image image;

		if (!isEnabled() && (imageDisabled != null))
			image = imageDisabled;
		else if (state)
			image = imageOn;
		else
			image = imageOff;

		if (image != null)
			g.drawImage(image, 0, 0, this);
	}


	// Events posted straight to the button are not filtered by the toolkit, so a disabled button
	// checks for itself.
	public boolean mouseDown(Event evt, int x, int y) {
		if (isEnabled()) {
			setState(true);
			if (group != null)
				postAction();
		}
		return(true);
	}

	public boolean mouseUp(Event evt, int x, int y) {
		if (isEnabled() && (group == null)) {
			setState(false);
			if (inside(x, y))
				postAction();
		}
		return(true);
	}


	void postAction() {
		if (getParent() != null)
			getParent().postEvent(new Event(this, Event.ACTION_EVENT, labelOn));
	}
}
