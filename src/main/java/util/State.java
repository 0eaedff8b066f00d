/*
 * Loads and saves a Statable in a file. A file holds the Statable's class name (writeUTF) followed
 * by whatever its objIntoState writes; loading makes a new object of that class and hands it the
 * rest of the stream. The file last loaded or saved is kept as the target of a plain save.
 */
package util;

import java.applet.Applet;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;


public class State {

	Applet applet;
	String fileName;
	File saveFile = null;


	public State(Applet applet, String fileName) {

		this.applet = applet;
		this.fileName = fileName;
	}


	// Loads fileName from the working directory; a missing file is silently skipped.
	public void load() {

		File file = new File(fileName);
		if (file.exists())
			load(file);
	}

	public boolean load(File file) {

		DataInputStream dis = null;
		boolean ok = false;

		try {
			dis = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
			Object obj = Class.forName(dis.readUTF()).newInstance();
			if (obj instanceof Statable)
				ok = ((Statable)obj).stateIntoObj(dis);
		}
		catch (Exception e) {
			// Unreadable file, unknown class or an object that cannot be made.
			System.err.println("State.load: " + e);
		}
		finally {
			if (dis != null)
				try { dis.close(); } catch (IOException e) {}
		}

		if (ok)
			saveFile = file;
		else
			error("Open", "Could not open\n" + file.getPath());
		return(ok);
	}

	public void loadFromDialog() {

		FileDialog fd = new FileDialog(frame(), "Open", FileDialog.LOAD);
		fd.show();
		String name = fd.getFile();
		String dir = fd.getDirectory();
		fd.dispose();

		if (name != null)
			load(new File(dir, name));
	}


	public boolean save(Statable obj, File file) {

		DataOutputStream dos = null;
		boolean ok = false;

		try {
			dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
			dos.writeUTF(obj.getClass().getName());
			ok = obj.objIntoState(dos);
			dos.flush();
		}
		catch (Exception e) {
			ok = false;
			System.err.println("State.save: " + e);
		}
		finally {
			if (dos != null)
				try { dos.close(); } catch (IOException e) {}
		}

		if (ok)
			saveFile = file;
		else
			error("Save", "Could not save\n" + file.getPath());
		return(ok);
	}

	public void save(Statable obj) {

		if (saveFile != null)
			save(obj, saveFile);
	}

	public void saveAs(Statable obj) {

		FileDialog fd = new FileDialog(frame(), "Save As", FileDialog.SAVE);
		fd.setFile(fileName);
		fd.show();
		String name = fd.getFile();
		String dir = fd.getDirectory();
		fd.dispose();

		if (name != null)
			save(obj, new File(dir, name));
	}


	public boolean canSave() {
		return(saveFile != null);
	}

	public void clearSave() {
		saveFile = null;
	}


	// The first Frame above the applet, or null if there is none.
	Frame frame() {

		Container c = applet.getParent();
		while ((c != null) && !(c instanceof Frame))
			c = c.getParent();
		return((Frame)c);
	}

	void error(String title, String message) {

		ButtonDialog dialog = new ButtonDialog(frame(), title, message);
		dialog.show();
	}
}
