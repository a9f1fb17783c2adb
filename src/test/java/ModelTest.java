import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Vector;

import Model.IRamp;
import Model.ModifiedMatrix;
import Model.PrincipalComponentAnalysis;
import Model.Ramp;

import org.junit.jupiter.api.Test;

public class ModelTest {

    @Test
    public void rampsAreMarkedAtTheStartOfTheRiseOrFallAndATresholdBelowOneIsTakenFromTheMax() {
        Vector<Double> data = new Vector<>(List.of(1.0, 1.0, 1.0, 1.0, 9.0, 9.0, 9.0, 9.0, 1.0, 1.0, 1.0, 1.0, 1.0));
        for (double treshold : new double[] {5, 0.5}) {
            IRamp r = new Ramp(3, treshold, data);
            assertEquals(List.of(2, 3), r.getIndexsUpRamps());
            assertEquals(List.of(6, 7), r.getIndexsDownRamps());
            assertEquals(List.of(0, 1, 4, 5, 8), r.getIndexsNoRamps());
        }
        assertEquals(0, new Ramp(3, 8.5, data).getUpRampsSize());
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
                    assertEquals(p, projection.get(i, j), 1e-9);
                }
            }
        }
    }
}
