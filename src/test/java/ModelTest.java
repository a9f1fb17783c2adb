/*
 * Unit tests of the model classes without any window: ramp detection on a short series, matrix
 * column helpers and histogram binning, and the sign and projection of the principal component
 * analysis.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Vector;

import Model.Histogram;
import Model.IRamp;
import Model.Interval;
import Model.ModifiedMatrix;
import Model.PrincipalComponentAnalysis;
import Model.Ramp;

import org.junit.jupiter.api.Test;

public class ModelTest {

    @Test
    public void rampsAreMarkedAtTheStartOfTheRiseOrFallAndATresholdBelowOneIsTakenFromTheMax() {
        // Four 1s, four 9s, then five 1s: one rise of 8 between indexes 3 and 4 and one fall
        // between 7 and 8.
        Vector<Double> data = new Vector<>(List.of(1.0, 1.0, 1.0, 1.0, 9.0, 9.0, 9.0, 9.0, 1.0, 1.0, 1.0, 1.0, 1.0));
        for (double treshold : new double[] {5, 0.5}) {
            // With a window of 3, the windows starting at 2 and 3 span the rise and those at 6 and
            // 7 span the fall.
            IRamp r = new Ramp(3, treshold, data);
            assertEquals(List.of(2, 3), r.getIndexsUpRamps());
            assertEquals(List.of(6, 7), r.getIndexsDownRamps());
            // The last window starts at 10, the last start whose window still fits.
            assertEquals(List.of(0, 1, 4, 5, 8, 9, 10), r.getIndexsNoRamps());
        }
        // A threshold of 8.5 exceeds the rise of 8, so no up ramp is found.
        assertEquals(0, new Ramp(3, 8.5, data).getUpRampsSize());
    }

    @Test
    public void matrixColumnsAreWalkedOverEveryRowAndValuesOnABoundaryAreBinned() {
        ModifiedMatrix m = new ModifiedMatrix(new double[][] {{-3, 1}, {-1, 2}, {-2, 3}});
        // Column 0 is -3, -1, -2, so its largest element, -1, is at row 1.
        assertEquals(1, m.getIndexOfTheLargestElementInTheColumn(0));
        m.changeTheSignInThisOneColumn(1);
        assertArrayEquals(new double[] {-1, -2, -3}, m.getColumnOnIndex(1));

        // Bounds 0, 2 .. 20: the values 4 and 10 lie on inner boundaries.
        ModifiedMatrix pca = new ModifiedMatrix(new double[][] {{1, 1, 1}, {4, 4, 4}, {10, 10, 10}});
        Interval i1 = new Interval(pca, 0);
        Interval i2 = new Interval(pca, 1);
        assertEquals(2.0, i1.getInterval().get(1));
        double[][] h = new Histogram(0, i1, i2, pca, pca).getHistogram();
        // Value 4 lands in bin 1 (2 to 4) and 10 in bin 4 (8 to 10), so a value on an inner
        // boundary is counted in the lower bin.
        assertEquals(1.0, h[1][1]);
        assertEquals(1.0, h[4][4]);
    }

    @Test
    public void pcaCoefficientsCarryTheirSignIntoTheProjection() {
        double[][] rows = new double[12][4];
        for (int i = 0; i < rows.length; i++) {
            for (int j = 0; j < 4; j++) {
                rows[i][j] = Math.sin(i * (j + 1) * 0.7) * (4 - j) + i * (j % 2 == 0 ? 1 : -1);
            }
        }
        ModifiedMatrix input = new ModifiedMatrix(rows);
        PrincipalComponentAnalysis pca = new PrincipalComponentAnalysis(input);
        pca.computePca();
        ModifiedMatrix coeff = pca.getCoeff();
        ModifiedMatrix projection = pca.getPcaMatrix();
        for (int j = 0; j < coeff.getColumnDimension(); j++) {
            double[] column = coeff.getColumnOnIndex(j);
            assertArrayEquals(column, coeff.getMatrix(0, 3, j, j).getColumnPackedCopy(), 1e-12);
            int largest = 0;
            for (int i = 0; i < column.length; i++) {
                largest = Math.abs(column[i]) > Math.abs(column[largest]) ? i : largest;
            }
            assertTrue(column[largest] > 0, "column " + j);
            if (j < 3) {
                for (int i = 0; i < rows.length; i++) {
                    double p = 0;
                    for (int k = 0; k < 4; k++) {
                        p += rows[i][k] * column[k];
                    }
                    // Each projected value equals the raw row times the coefficient column, with
                    // no centring of the data, for the first three components.
                    assertEquals(p, projection.get(i, j), 1e-9);
                }
            }
        }
    }
}
