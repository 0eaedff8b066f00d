/*
 * A small modal dialog showing a message over an OK button. show() blocks until OK is pressed or
 * the window is closed, either of which disposes the dialog.
 */
package util;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Rectangle;


public class ButtonDialog extends Dialog {

	public ButtonDialog(Frame parent, String title, String message) {

		super(parent, title, true);

		add("Center", new MultiLineLabel(message));
		Panel buttons = new Panel();
		buttons.add(new Button("OK"));
		add("South", buttons);
		pack();

		// Centre over the parent.
		if (parent != null) {
			Rectangle r = parent.bounds();
			Dimension d = size();
			move(r.x + (r.width - d.width) / 2, r.y + (r.height - d.height) / 2);
		}
	}


	public boolean action(Event evt, Object what) {

		if (evt.target instanceof Button) {
			dispose();
			return(true);
		}
		return(false);
	}

	public boolean handleEvent(Event evt) {

		if (evt.id == Event.WINDOW_DESTROY) {
			dispose();
			return(true);
		}
		return(super.handleEvent(evt));
	}
}
