package dev.bellaren.mc.stargate.address;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/**
 * Utility class for geometric calculations used in Stargate address validation. Contains static
 * methods for distance calculations, coordinate conversions, and geometric validations.
 */
public final class AddressGeometryUtils {



    /**
     * Calculates the distance from a point to a line defined by two points. Uses the formula: |AP
     * × AB| / |AB| where P is the point, A and B are line points.
     *
     * @param point The point to measure distance from
     * @param lineStart Starting point of the line
     * @param lineEnd Ending point of the line
     * @return Distance from point to the line (perpendicular distance)
     */
    public static double distancePointToLine(Vec3 point, Vec3 lineStart, Vec3 lineEnd) {
        // AB vector (line direction)
        Vec3 lineVector = lineEnd.subtract(lineStart);
        // AP vector (from line start to point)
        Vec3 pointVector = point.subtract(lineStart);

        // Cross product AP × AB
        Vec3 cross = pointVector.cross(lineVector);

        // Distance = |AP × AB| / |AB|
        double lineLength = lineVector.length();
        // An exact zero-length line has no direction, so the formula would divide by zero. The
        // point-to-point distance is used instead.
        if (lineLength == 0.0) {
            // Line is degenerate (point), return distance to line start
            return point.distanceTo(lineStart);
        }

        // Worked example: point (0,1,0) and line (0,0,0)-(2,0,0) give AP × AB = (0,0,-2), length
        // 2, divided by |AB| = 2, so the distance is 1.
        double distance = cross.length() / lineLength;

        // Ensure we return a properly finite number
        if (!Double.isFinite(distance)) {
            // A non-finite result becomes Double.MAX_VALUE, so it is above any configured eps.
            return Double.MAX_VALUE;
        }

        return distance;
    }

    /**
     * Converts a world position to grid coordinates using the specified grid size. This is used for
     * anchor position calculation and canonicalization.
     *
     * @param position World position in blocks
     * @param gridSize Size of the canonicalization grid (Δx)
     * @return Grid coordinates as a new BlockPos (x / gridSize, y / gridSize, z / gridSize)
     */
    public static BlockPos getGridCoordinates(Vec3 position, double gridSize) {
        if (gridSize <= 0) {
            throw new IllegalArgumentException("Grid size must be positive, got: " + gridSize);
        }

        // BlockPos.containing floors each component, so negatives round down. For example, x = -3
        // with grid 4 gives -0.75, which floors to -1, not 0.
        return BlockPos.containing(position.x / gridSize,
                position.y / gridSize,
                position.z / gridSize);
    }

    /**
     * Validates the basic geometric structure from coordinate points. This method checks the
     * fundamental preconditions that make lines reconstructable:
     * <ul>
     *   <li>Hard rule: {@code |P0 - P1| ≥ Dmin, |P2 - P3| ≥ Dmin, |P4 - P5| ≥ Dmin}</li>
     *   <li>Non-parallelism: {@code |ui × uj| ≥ τ} for all three pairs of line directions</li>
     * </ul>
     *
     * @param points Array of exactly 6 Vec3 points: [P0, P1, P2, P3, P4, P5]
     * @param dmin Minimum distance between paired points (hard rule)
     * @param tau Minimum cross product magnitude for non-parallel validation
     * @return BasicGeometryValidation containing validation result and extracted line data
     */
    public static BasicGeometryValidation validateBasicGeometry(Vec3[] points,
            double dmin,
            double tau) {
        // The length is checked before indexing points[0..5].
        if (points.length != 6) {
            return BasicGeometryValidation.invalid("Must have exactly 6 coordinate points");
        }

        // Extract line pairs: (P0,P1), (P2,P3), (P4,P5)
        Vec3[][] lines = {{points[0], points[1]}, {points[2], points[3]}, {points[4], points[5]}};

        // Hard rule: Check |P0 - P1| ≥ Dmin, |P2 - P3| ≥ Dmin, |P4 - P5| ≥ Dmin
        for (int i = 0; i < lines.length; i++) {
            double distance = lines[i][0].distanceTo(lines[i][1]);
            // A distance exactly equal to dmin passes. Only strictly smaller distances are
            // rejected.
            if (distance < dmin) {
                return BasicGeometryValidation.invalid("Pair distance too small:  <" + dmin);
            }
        }

        // Non-parallelism: Calculate direction vectors (unit vectors)
        Vec3[] directions = new Vec3[3];
        for (int i = 0; i < 3; i++) {
            // These unit vectors make the cross-product norm below the sine of the angle, which
            // lies in [0, 1]. Perpendicular lines give 1 and 30° gives 0.5.
            directions[i] = lines[i][1].subtract(lines[i][0]).normalize();
        }

        // Check |ui × uj| ≥ τ for all pairs (i,j) where i < j
        for (int i = 0; i < 3; i++) {
            for (int j = i + 1; j < 3; j++) {
                // Reversing a line's direction only flips the sign of the cross product, so
                // swapping a pair's two points never changes this check.
                Vec3 crossProduct = directions[i].cross(directions[j]);
                double crossNorm = crossProduct.length();
                if (crossNorm < tau) {
                    return BasicGeometryValidation.invalid("Lines too parallel");
                }
            }
        }

        // Only a valid result carries lines and directions. Invalid results hold null for both.
        return BasicGeometryValidation.valid(lines, directions);
    }

    /**
     * Calculates the least squares intersection point of three 3D lines. Uses the method:
     * minimize Σ_i d_i(X)² = Σ_i (X - P_i)^T M_i (X - P_i) where M_i := I - u_i*u_i^T
     * is the projection matrix onto the plane perpendicular to line i
     *
     * <p>This solves: (Σ_i M_i) * X* = Σ_i (M_i * P_i)
     *
     * @param lines Array of 3 line segments, each represented as [startPoint, endPoint]
     * @return Intersection point X* that minimizes total squared distances, or null if
     *         degenerate
     */
    public static Vec3 calculateLeastSquaresIntersection(Vec3[][] lines) {
        // When the directions are not all parallel, A = 3I - Σ u_i u_i^T is invertible, because
        // A·x = 0 would need x parallel to every u_i.
        if (lines.length != 3) {
            return null;
        }

        // Extract points P_i and line directions u_i
        Vec3[] points = new Vec3[3];
        Vec3[] directions = new Vec3[3];

        for (int i = 0; i < 3; i++) {
            points[i] = lines[i][0]; // P_i
            // Using the start point as P_i is enough: M_i·u_i = 0, so any other point on the line
            // gives the same M_i·P_i.
            directions[i] = lines[i][1].subtract(lines[i][0]).normalize(); // u_i
        }

        // Build matrix A = Σ_i M_i = Σ_i (I - u_i*u_i^T)
        double[][] A = new double[3][3];
        // Build vector b = Σ_i (M_i * P_i)
        double[] b = new double[3];

        for (int i = 0; i < 3; i++) {
            Vec3 u = directions[i];
            Vec3 P = points[i];

            // Calculate M_i = I - u_i*u_i^T
            double[][] matrixProduct = new double[3][3];
            // For example, u = (1,0,0) gives diag(0,1,1), which drops the component along the
            // line.
            matrixProduct[0][0] = 1.0 - u.x * u.x;
            matrixProduct[0][1] = -u.x * u.y;
            matrixProduct[0][2] = -u.x * u.z;

            matrixProduct[1][0] = -u.y * u.x;
            matrixProduct[1][1] = 1.0 - u.y * u.y;
            matrixProduct[1][2] = -u.y * u.z;

            matrixProduct[2][0] = -u.z * u.x;
            matrixProduct[2][1] = -u.z * u.y;
            matrixProduct[2][2] = 1.0 - u.z * u.z;

            // Add to A (A += M_i)
            for (int row = 0; row < 3; row++) {
                for (int col = 0; col < 3; col++) {
                    // safeAdd drops non-finite terms and clamps overflow, so A and b stay finite.
                    A[row][col] = safeAdd(A[row][col], matrixProduct[row][col]);
                }
            }

            // Calculate M_i * P_i and add to b
            double[] P_array = {P.x, P.y, P.z};
            for (int row = 0; row < 3; row++) {
                double product = 0.0;
                for (int col = 0; col < 3; col++) {
                    product = safeAdd(product, matrixProduct[row][col] * P_array[col]);
                }
                b[row] = safeAdd(b[row], product);
            }
        }

        // Solve A * X = b using Gaussian elimination
        return solveLinearSystem3x3(A, b);
    }

    /**
     * Solves a 3x3 linear system A*x = b in place using Gaussian elimination with partial pivoting.
     *
     * @param A 3x3 matrix stored as double[3][3]
     * @param b 3-element vector
     * @return Solution vector x as Vec3, or null if system is singular
     */
    private static Vec3 solveLinearSystem3x3(double[][] A, double[] b) {
        // This is an absolute threshold, not scaled by the size of the matrix entries.
        final double EPSILON = 1e-12;

        // Forward elimination with partial pivoting
        for (int i = 0; i < 3; i++) {
            // Find pivot
            int maxRow = i;
            for (int k = i + 1; k < 3; k++) {
                // Partial pivoting picks the row with the largest magnitude in column i. This
                // limits the growth of rounding error during elimination.
                if (Math.abs(A[k][i]) > Math.abs(A[maxRow][i])) {
                    maxRow = k;
                }
            }

            // Swap rows if needed
            if (maxRow != i) {
                // Rows are swapped in the caller's arrays, so A and b are modified and cannot be
                // reused afterwards.
                swapRows(A, b, i, maxRow);
            }

            // Check for singular matrix
            if (Math.abs(A[i][i]) < EPSILON) {
                // A pivot below 1e-12 is treated as singular, and null is returned instead of
                // dividing.
                return null; // Singular matrix
            }

            // Eliminate column
            for (int k = i + 1; k < 3; k++) {
                double factor = A[k][i] / A[i][i];
                for (int j = i; j < 3; j++) {
                    A[k][j] -= factor * A[i][j];
                }
                b[k] -= factor * b[i];
            }
        }

        // Back substitution
        double[] solution = new double[3];
        for (int i = 2; i >= 0; i--) {
            solution[i] = b[i];
            for (int j = i + 1; j < 3; j++) {
                solution[i] -= A[i][j] * solution[j];
            }
            // Every diagonal entry divided by here passed the EPSILON check during elimination.
            solution[i] /= A[i][i];
        }

        return new Vec3(solution[0], solution[1], solution[2]);
    }

    /**
     * Swaps two rows in the matrix and vector.
     */
    private static void swapRows(double[][] matrix, double[] vector, int row1, int row2) {
        // Row references are swapped, not the element values.
        double[] tempRow = matrix[row1];
        matrix[row1] = matrix[row2];
        matrix[row2] = tempRow;

        double tempVal = vector[row1];
        vector[row1] = vector[row2];
        vector[row2] = tempVal;
    }

    /**
     * Immutable record containing the result of basic geometry validation.
     */
    public record BasicGeometryValidation(boolean valid, String errorMessage, Vec3[][] lines,
                                          Vec3[] directions) {

        /**
         * Creates a valid validation result with the provided line data.
         */
        public static BasicGeometryValidation valid(Vec3[][] lines, Vec3[] directions) {
            return new BasicGeometryValidation(true, null, lines, directions);
        }

        /**
         * Creates an invalid validation result with an error message.
         */
        public static BasicGeometryValidation invalid(String errorMessage) {
            // lines() and directions() are null here, so callers must check isValid() before
            // reading them.
            return new BasicGeometryValidation(false, errorMessage, null, null);
        }

        /**
         * Returns true if this validation result is valid.
         */
        public boolean isValid() {
            return valid;
        }
    }

    /**
     * A non-finite input contributes 0.0, which drops that term entirely rather than propagating
     * NaN or infinity.
     */
    private static double safeAdd(double a, double b) {
        if (!Double.isFinite(a) || !Double.isFinite(b)) {
            return 0.0; // Return neutral value for NaN/infinite inputs
        }

        double result = a + b;
        if (!Double.isFinite(result)) {
            // Clamp to half the maximum finite value
            if (a > 0 && b > 0)
                return Math.copySign(Double.MAX_VALUE * 0.5, a); // Positive overflow
            if (a < 0 && b < 0)
                return Math.copySign(Double.MAX_VALUE * 0.5, a); // Negative overflow
            return 0.0; // Mixed signs, return neutral
        }

        return result;
    }
}
