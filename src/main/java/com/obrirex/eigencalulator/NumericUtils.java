/*
 * Computes complex eigenvectors, together with A·V and Λ·V for checking them, from a Jama
 * eigen-decomposition. eigenVectors keeps V's columns for real eigenvalues. For each complex
 * eigenvalue it builds the equivalent real 2n×2n system with buildReal and takes that system's
 * null vectors through substitution. It returns six n×n matrices: the real and imaginary parts of
 * V, of A·V and of Λ·V, so A·V and Λ·V match column by column when V is right. sortArray
 * separately orders plot points by x.
 */
package com.obrirex.eigencalulator;

import Jama.EigenvalueDecomposition;
import Jama.LUDecomposition;
import Jama.Matrix;

import java.util.ArrayList;
import java.util.List;

public class NumericUtils {
    /**
     * Find the eigenvectors (real and imaginary parts) and the products A*V and Lambda*V
     * @param ei The eigenDecomposition of the previous matrix
     * @param A The matrix used for the calculation of EigenVectors
     * @param n the size of A
     */
    public static List<Matrix> eigenVectors(EigenvalueDecomposition ei, Matrix A, int n){
        // Complex eigenvalues come in conjugate pairs in adjacent columns i and i+1, so each pair
        // is handled once. Other eigenvalues equal to the pair within EPSILON are grouped with it,
        // and substitution is asked for that many independent vectors. Column index receives x +
        // iy and column index+1 its conjugate x − iy.
        List<Matrix> matrices = new ArrayList<>();
        double[] eigenV = ei.getRealEigenvalues();
        double[] eigenI = ei.getImagEigenvalues();
        Matrix eigen = ei.getV();
        Matrix eigenImag = new Matrix(n,n,0);
        List<Matrix> eigIm;
        // Flags columns already filled as part of a pair, so the loop skips them.
        boolean[] marksIm = new boolean[n];
        double din,dir;
        for(int i = 0; i < n; i++){
            List<Integer> indices = new ArrayList<>();
            if(marksIm[i]){
                continue;
            }
            if(Math.abs(eigenI[i]) > LatexUtils.EPSILON){
                marksIm[i] = true; marksIm[i+1] = true;
                indices.add(i); // add the starting index
                for(int j = i+1; j < n; j++){
                    din = Math.abs(eigenI[i] - eigenI[j]);
                    dir = Math.abs(eigenV[i] - eigenV[j]);
                    // A repeated eigenvalue at j counts as one more vector from the same null
                    // space, and j+1 as its conjugate.
                    if((dir < LatexUtils.EPSILON) && (din < LatexUtils.EPSILON)){
                        marksIm[j] = true;
                        marksIm[j+1] = true;
                        indices.add(j);
                    }
                }
                int m = indices.size();
                // The null vectors [x; y] of the real system are exactly the solutions x + iy of
                // (A − λI)v = 0.
                eigIm = substitution(buildReal(A, eigenV[i], eigenI[i]), m);
                for(int k = 0; k < m; k++){
                    Matrix solution = eigIm.get(k);
                    int index = indices.get(k);
                    // Rows 0..n−1 of each solution hold the real part and rows n..2n−1 the
                    // imaginary part.
                    for(int l = 0; l < n; l++){
                        eigen.set(l, index, solution.get(l, 0));
                        eigen.set(l,index+1,solution.get(l, 0));
                    }
                    for(int l = n; l < 2*n; l++){
                        eigenImag.set(l - n, index, solution.get(l, 0));
                        eigenImag.set(l - n, index+1, -solution.get(l, 0));
                    }
                }
            }
        }
        matrices.add(eigen); matrices.add(eigenImag);
        // A is real, so A·(Vr + iVi) splits into A·Vr and A·Vi.
        Matrix Ev = A.times(eigen);
        Matrix ImagEv = A.times(eigenImag);
        matrices.add(Ev); matrices.add(ImagEv);

        //Lambda*V
        Matrix eigV = new Matrix(n, n);
        Matrix eigImgV = new Matrix(n, n);
        double a, b, c, d;
        // Column i is scaled by eigenvalue i using (λr + iλi)(a + ib) = (λr·a − λi·b) + i(λi·a +
        // λr·b); λ = 2 + 3i and an entry 1 + i give −1 + 5i.
        for(int i = 0; i < n; i++){
            for(int j = 0; j < n; j++){
                a = eigen.get(j, i); b = eigenImag.get(j, i);
                c = eigenV[i] * a;
                d = eigenI[i] * b;
                eigV.set(j, i,c-d);
                c = eigenI[i] * a;
                d = b*eigenV[i];
                eigImgV.set(j, i, c + d);
            }
        }
        matrices.add(eigV);matrices.add(eigImgV);
        return matrices;
    }
    //return a list of solution (of length) "length" of the system of equation given by the matrix
    //the matrix is expected to be singular
    public static List<Matrix> substitution(Matrix matrix, int length){
        // Uses only U from the LU factorization, because U has the same null space as the matrix.
        // Back-substitution runs from the last row up. A row whose diagonal and partial sum are
        // both below EPSILON is a free variable: solution k sets the k-th free variable met to 1
        // and leaves the others at 0. Rows where both are large solve x_i = −a/U_ii, and any other
        // row stays 0. For U = [[1, 2], [0, 0]], this gives x1 = 1 and then x0 = −2.
        List<Matrix> sols =new ArrayList<>();
        LUDecomposition LU = matrix.lu();
        int n = matrix.getRowDimension();
        Matrix U = LU.getU();
        double a;
        for(int k = 0; k < length; k++) {
            sols.add(new Matrix(n,1));
            int count = 0;
            for (int i = n - 1; i >= 0; i--) {
                a = 0;
                for (int j = i + 1; j < n; j++) {
                    a += U.get(i, j) * sols.get(k).get(j, 0);
                }
                if(Math.abs(a) < LatexUtils.EPSILON && Math.abs(U.get(i,i)) < LatexUtils.EPSILON){
                    if (count == k) {
                        sols.get(k).set(i, 0, 1);
                    }
                    count += 1;
                }else if (Math.abs(a) > LatexUtils.EPSILON && Math.abs(U.get(i,i)) > LatexUtils.EPSILON){
                    sols.get(k).set(i, 0, (-a) / U.get(i,i));
                }
            }
        }
        return sols;
    }

    //builds the real 2n x 2n system for the complex eigenvalue (ei, ii)
    private static Matrix buildReal(Matrix A, double ei, double ii){
        // Writing λ = e + i·f, the real and imaginary parts of (A − λI)(x + iy) = 0 become the
        // block system [[A − eI, fI], [−fI, A − eI]]·[x; y] = 0, so only real arithmetic is
        // needed.
        int n = A.getColumnDimension();
        Matrix M = new Matrix(2*n, 2*n);
        //upper left block: A - ei*I
        for(int i = 0; i < n; i++){
            for(int j = 0; j < n; j++){
                M.set(i, j, A.get(i, j));
                if(i == j){
                    M.set(i, i, M.get(i, i) - ei);
                }
            }
        }
        //upper right block: ii*I
        for(int i = 0; i < n; i++){
            M.set(i, n + i, ii);
        }
        //lower left block: -ii*I
        for(int i = 0; i < n; i++){
            M.set(i + n, i, -ii);
        }
        //lower right block: A - ei*I
        for(int i = n; i < 2*n; i++){
            for(int j = n; j < 2*n; j++){
                M.set(i, j, A.get(i - n, j - n));
                if(i == j){
                    M.set(i, i, M.get(i, i) - ei);
                }
            }
        }
        return M;
    }

    //sorts the values by x, keeping each y with its x
    public static void sortArray(ArrayList<XYValues> xyValuesArray) {
        // Exchange sort, ascending by x, with O(n²) comparisons. It swaps x and y values between
        // objects instead of swapping list entries, so each object keeps its index while its
        // contents move: [(3, a), (1, b)] becomes [(1, b), (3, a)] in the same two objects.
        int n = xyValuesArray.size();
        for (int i = 0; i < n - 1; i++) {
            int index = i + 1;
            for (int j = index; j < n; j++) {
                if (xyValuesArray.get(i).getX() > xyValuesArray.get(j).getX()) {
                    double a = xyValuesArray.get(i).getX();
                    xyValuesArray.get(i).setX(xyValuesArray.get(j).getX());
                    xyValuesArray.get(j).setX(a);
                    a = xyValuesArray.get(i).getY();
                    xyValuesArray.get(i).setY(xyValuesArray.get(j).getY());
                    xyValuesArray.get(j).setY(a);
                }
            }
        }
    }

}
