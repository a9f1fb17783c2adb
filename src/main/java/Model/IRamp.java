/*
 * Reports the data indices classified as up, down or no ramps, together with their counts.
 */
package Model;

import java.util.Vector;

public interface IRamp {

	public Vector<Integer> getIndexsUpRamps();

	public Vector<Integer> getIndexsDownRamps();

	public Vector<Integer> getIndexsNoRamps();

	public int getUpRampsSize();

	public int getDownRampsSize();

	public int getNoRampsSize();

}
