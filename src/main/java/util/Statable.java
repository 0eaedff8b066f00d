/*
 * Objects that load and save their state on data streams and track a dirty flag.
 */
package util;

import java.io.DataInputStream;
import java.io.DataOutputStream;



public interface Statable {

    public boolean stateIntoObj(DataInputStream dis);

    public boolean objIntoState(DataOutputStream dos);

    public void markDirty();

    public void markClean();

	public boolean isDirty();
}
