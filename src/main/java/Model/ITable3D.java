/*
 * A stored three-way table read by window, characteristic and interval part, which can also be
 * saved.
 */
package Model;

public interface ITable3D{

	public void saveToFile(String s, String windowsName);

	public double getValueOnIndex(int windowIndex, int characteristic, int partInterval);

	public boolean isEmpty();

}
