/*
 * A named int that observers can watch. setInt stores the value and notifies every observer, even
 * when the value is unchanged.
 */
package util;

import java.util.Observable;


public class Global extends Observable {

	String name;
	int value;


	public Global(String name, int value) {
		this.name = name;
		this.value = value;
	}


	public String getName() {
		return(name);
	}


	public int getInt() {
		return(value);
	}


	public void setInt(int value) {
		this.value = value;
		setChanged();
		notifyObservers();
	}
}
