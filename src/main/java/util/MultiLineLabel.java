/*
 * A label for text of several lines, split on '\n' and drawn left-aligned inside a small margin.
 */
package util;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;


public class MultiLineLabel extends Canvas {

	static final int MARGIN = 8;
	String lines[];


	public MultiLineLabel(String text) {

		Vector v = new Vector();
		int start = 0, end;
		while ((end = text.indexOf('\n', start)) != -1) {
			v.addElement(text.substring(start, end));
			start = end + 1;
		}
		v.addElement(text.substring(start));

		lines = new String[v.size()];
		v.copyInto(lines);
	}


	// Before the label is added to a container it may have no font yet.
	Font labelFont() {

		Font f = getFont();
		if (f == null)
			f = new Font("Dialog", Font.PLAIN, 12);
		return(f);
	}


	public Dimension preferredSize() {

		FontMetrics fm = getFontMetrics(labelFont());
		int width = 0;
		for (int i=0; i<lines.length; i++)
			width = Math.max(width, fm.stringWidth(lines[i]));

		return(new Dimension(width + 2*MARGIN, lines.length * fm.getHeight() + 2*MARGIN));
	}

	public Dimension minimumSize() {
		return(preferredSize());
	}


	public void paint(Graphics g) {

		Font f = labelFont();
		FontMetrics fm = getFontMetrics(f);
		g.setFont(f);

		int y = MARGIN + fm.getAscent();
		for (int i=0; i<lines.length; i++) {
			g.drawString(lines[i], MARGIN, y);
			y += fm.getHeight();
		}
	}
}
