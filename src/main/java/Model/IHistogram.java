/*
 * Exposes a two-dimensional grid of values indexed by two bin positions.
 */
package Model;

public interface IHistogram {

	double[][] getHistogram();

}
