/*
 * Plain JUnit tests of NumericUtils and LatexUtils with no activity involved. Eigenvector lists
 * are checked against A·V = V·Λ on small matrices with real, complex and repeated eigenvalues. The
 * checks also cover sorting points by x and the LaTeX writers' number format, complex signs and
 * window cutting. LatexUtils.format is static, shared state, so a test that changes it sets it
 * back to "#.##" at its end.
 */
package com.obrirex.eigencalulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

import org.junit.Test;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the screens rest on: NumericUtils and LatexUtils. */
public class RulesTest {

    // A·V = V·Λ for the real and imaginary parts, with no zero eigenvector
    private static void assertEigenVectors(double[][] a) {
        Matrix A = new Matrix(a);
        int n = a.length;
        // Entries 2 and 4 are compared as the two sides for the real parts, and entries 3 and 5
        // for the imaginary parts.
        List<Matrix> m = NumericUtils.eigenVectors(new EigenvalueDecomposition(A), A, n);
        assertEquals(0, m.get(2).minus(m.get(4)).normF(), 1e-9);
        assertEquals(0, m.get(3).minus(m.get(5)).normF(), 1e-9);
        // Entry 2 must be A times entry 0.
        assertEquals(0, A.times(m.get(0)).minus(m.get(2)).normF(), 1e-9);
        for (int col = 0; col < n; col++) {
            double norm = 0;
            for (int row = 0; row < n; row++) {
                // Each column's squared length is summed over the real part (entry 0) and
                // imaginary part (entry 1). It must exceed 1e-6, so a zero vector cannot pass as a
                // solution.
                norm += Math.pow(m.get(0).get(row, col), 2) + Math.pow(m.get(1).get(row, col), 2);
            }
            assertTrue("column " + col, norm > 1e-6);
        }
    }

    @Test
    public void eigenVectorsSatisfyAVEqualsVLambda() {
        assertEigenVectors(new double[][]{{2, 1}, {1, 2}});
        assertEigenVectors(new double[][]{{0, -1}, {1, 0}});
        assertEigenVectors(new double[][]{{1, 0, 0}, {0, 0, -2}, {0, 2, 0}});
        assertEigenVectors(new double[][]{{1, 2, 0}, {-3, 1, 1}, {0, 1, 2}});
        // repeated eigenvalues: real, and a complex pair twice
        assertEigenVectors(new double[][]{{3, 0}, {0, 3}});
        // Two copies of a rotation block give the pair ±i twice.
        assertEigenVectors(new double[][]{{0, -1, 0, 0}, {1, 0, 0, 0}, {0, 0, 0, -1}, {0, 0, 1, 0}});
    }

    @Test
    public void sortArrayKeepsEachYWithItsX() {
        ArrayList<XYValues> points = new ArrayList<>(Arrays.asList(
                new XYValues(3, 1), new XYValues(1, -2), new XYValues(2, 5)));
        // Sorts in place by x; the expected table shows each y moving with its x.
        NumericUtils.sortArray(points);
        double[][] expected = {{1, -2}, {2, 5}, {3, 1}};
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i][0], points.get(i).getX(), 0);
            assertEquals(expected[i][1], points.get(i).getY(), 0);
        }
    }

    @Test
    public void latexWritesComplexSignsWithFormat() {
        LatexUtils.format = new DecimalFormat("#.##");
        Matrix re = new Matrix(new double[][]{{1, 0.5}});
        Matrix im = new Matrix(new double[][]{{-2, 2}});
        // A negative imaginary part is written as "- 2i", not "+ -2i".
        assertEquals("$$V = \\begin{pmatrix}1 - 2i & 0.5 + 2i \\\\ \\end{pmatrix}$$",
                LatexUtils.eigenVector(re, im, "V", 0, 1, 0, 2));
        // Window 1 to 2 keeps only the second value and labels it λ_2.
        assertEquals("$$\\begin{matrix}\\lambda_{2} = 0.5 + 2i \\\\ \\end{matrix}$$",
                LatexUtils.EigenValues(new double[]{1, 0.5}, new double[]{-2, 2}, 1, 2));
        LatexUtils.format = new DecimalFormat("#.####");
        // With four decimals, 1.23456 rounds to 1.2346.
        assertEquals("$$\\begin{pmatrix}1.2346 \\\\ \\end{pmatrix}$$",
                LatexUtils.realMatrix(new Matrix(1, 1, 1.23456), "", 0, 1, 0, 1));
        // The shared format is restored so later tests see "#.##" again.
        LatexUtils.format = new DecimalFormat("#.##");
    }

    @Test
    public void latexCutsAWindowAtTheMatrixSize() {
        Matrix m = new Matrix(new double[][]{{1, 2, 3}, {4, 5, 6}, {7, 8, 9}});
        assertEquals("$$\\begin{pmatrix}5 & 6 \\\\ 8 & 9 \\\\ \\end{pmatrix}$$",
                LatexUtils.realMatrix(m, "", 1, 5, 1, 5));
        String lambdas = LatexUtils.EigenValues(new double[]{1, 2, 3}, new double[3], 0, 5);
        // An end of 5 with only three values stops at λ_3.
        assertTrue(lambdas.contains("\\lambda_{3} = 3") && !lambdas.contains("\\lambda_{4}"));
    }
}
