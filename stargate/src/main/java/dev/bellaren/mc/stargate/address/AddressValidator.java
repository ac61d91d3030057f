package dev.bellaren.mc.stargate.address;

import dev.bellaren.mc.stargate.StargateWorldsManager;
import dev.bellaren.mc.stargate.glyph.CoordGlyph;
import dev.bellaren.mc.stargate.glyph.GlyphCatalog38;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.phys.Vec3;

/**
 * Validates Stargate addresses using ordered, isolated steps: structure validation, glyph
 * validation, and geometric convergence validation.
 *
 * <p>This validator performs geometric validation of address coordinates including
 * intersection calculation. Registered built-in addresses resolve to their stored destination.
 */
public final class AddressValidator {

    /**
     * Validates a Stargate address using ordered, isolated steps.
     *
     * @param address Address to validate
     * @param sourceGateOrigin The origin glyph of the source gate
     * @param catalog Glyph catalog for coordinate resolution
     * @param config Address config containing validation parameters
     * @return ValidationResult containing success/failure and destination
     */
    public static ValidationResult validate(
            StargateAddress address,
            OriginGlyph sourceGateOrigin,
            GlyphCatalog38 catalog,
            AddressConfig config) {
        // Steps run in a fixed order, and the first failing step decides the error type.
        return validateInternal(address, sourceGateOrigin, catalog, config);
    }


    /**
     * Validates geometric convergence of address coordinates by:
     * <ol>
     *   <li>Validating basic geometric structure (distances and non-parallelism)</li>
     *   <li>Calculating the least squares intersection point of three line segments</li>
     *   <li>Validating that residuals are within tolerance</li>
     * </ol>
     *
     * @param coords List of 6 coordinate glyphs
     * @param catalog Glyph catalog
     * @param config Address config containing validation parameters
     * @return GeometricValidationResult containing success/failure, intersection point and residual
     */
    private static GeometricValidationResult validateGeometricConvergence(
            List<CoordGlyph> coords, GlyphCatalog38 catalog, AddressConfig config) {
        // Any exception from catalog lookup or the math becomes an invalid result instead of
        // propagating to the caller.
        try {
            // Get coordinates for all 6 glyphs
            Vec3[] points = new Vec3[6];
            for (int i = 0; i < 6; i++) {
                // The caller has already checked there are exactly 6 coordinates.
                points[i] = catalog.getCoordinate(coords.get(i));
            }

            // Step 1: Validate basic geometric structure (distances and non-parallelism)
            AddressGeometryUtils.BasicGeometryValidation basicValidation =
                    AddressGeometryUtils.validateBasicGeometry(points, config.dmin(), config.tau());
            if (!basicValidation.isValid()) {
                return GeometricValidationResult.invalid(basicValidation.errorMessage());
            }

            // Step 2: Calculate least squares intersection point of three line segments
            Vec3 intersectionPoint =
                    AddressGeometryUtils.calculateLeastSquaresIntersection(basicValidation.lines());
            if (intersectionPoint == null) {
                return GeometricValidationResult.invalid("Failed to calculate intersection point");
            }

            // Validate that intersection point coordinates are finite (not NaN or infinite)
            if (!Double.isFinite(intersectionPoint.x)
                    || !Double.isFinite(intersectionPoint.y)
                    || !Double.isFinite(intersectionPoint.z)) {
                return GeometricValidationResult.invalid(
                        "Intersection point contains invalid coordinates (NaN or infinite)");
            }

            // Step 3: Calculate distances from intersection point to each line and find max
            // for the three paired lines [P0,P1], [P2,P3], [P4,P5]
            double maxResidual = 0.0;
            // The residual is the largest perpendicular distance from X* to the three lines. For
            // example, 0.25 passes the default eps of 0.3 but fails the hard eps of 0.09.
            for (Vec3[] line : basicValidation.lines()) {
                double distance =
                        AddressGeometryUtils.distancePointToLine(intersectionPoint,
                                line[0],
                                line[1]);
                maxResidual = Math.max(maxResidual, distance);
            }

            // Ensure max residual is a finite number
            if (!Double.isFinite(maxResidual)) {
                return GeometricValidationResult.invalid(
                        "Invalid residual calculation (NaN or infinite)");
            }

            // Step 4: Valid if max residual does not exceed the tolerance
            if (maxResidual <= config.eps()) {
                return GeometricValidationResult.valid(intersectionPoint, maxResidual);
            } else {
                return GeometricValidationResult.invalid("Convergence tolerance exceeded:  >"
                        + config.eps());
            }
        } catch (Exception e) {
            return GeometricValidationResult.invalid("Geometric validation error: "
                    + e.getMessage());
        }
    }

    /**
     * Internal validation method running the ordered validation steps.
     */
    private static ValidationResult validateInternal(
            StargateAddress address,
            OriginGlyph sourceGateOrigin,
            GlyphCatalog38 catalog,
            AddressConfig config) {
        // Step 1: Validate address structure
        if (address.getCoordinateGlyphs().size() != 6) {
            // This size check runs first, so the later steps can index coordinate glyphs 0 to 5.
            return ValidationResult.invalid(ValidationResult.ErrorType.STRUCTURE,
                    "Address must have exactly 6 coordinate glyphs, got: "
                            + address.getCoordinateGlyphs().size());
        }

        // Step 2: Validate origin glyph matches source gate
        if (!address.getOriginGlyph().equals(sourceGateOrigin)) {
            return ValidationResult.invalid(ValidationResult.ErrorType.ORIGIN_MISMATCH,
                    "Origin glyph mismatch. Expected: " + sourceGateOrigin.getId() + ", got: "
                            + address.getOriginGlyph().getId());
        }

        // Step 3: Validate each coordinate glyph exists in catalog
        List<CoordGlyph> coords = address.getCoordinateGlyphs();
        for (int i = 0; i < coords.size(); i++) {
            CoordGlyph coord = coords.get(i);
            if (!catalog.containsGlyph(coord)) {
                return ValidationResult.invalid(ValidationResult.ErrorType.COORDINATE_INVALID,
                        "Coordinate glyph " + (i + 1) + " not found in catalog: " + coord);
            }

            // Check for duplicate coordinate glyphs
            if (coords.stream().distinct().count() != coords.size()) {
                return ValidationResult.invalid(ValidationResult.ErrorType.COORDINATE_INVALID,
                        "Duplicate coordinate glyphs found");
            }
        }

        // A built-in address skips the geometry check entirely and reports residual 0. It is only
        // reached after the structure, origin and catalog checks pass.
        if (StargateWorldsManager.BUILTIN_ADDRESSES.isRegisteredAddress(address)) {

            Optional<Vec3> destination = StargateWorldsManager.BUILTIN_ADDRESSES.getDestination(
                    address);
            // A registered address without a stored destination falls through to the geometric
            // check.
            if (destination.isPresent()) {
                return ValidationResult.valid(destination.get(), 0);
            }
        }

        GeometricValidationResult geoResult =
                validateGeometricConvergence(coords, catalog, config);
        if (!geoResult.valid()) {
            return ValidationResult.invalid(ValidationResult.ErrorType.GEOMETRIC_FAILURE,
                    "Geometric validation failed: " + geoResult.errorMessage());
        }

        // All validation steps passed - return success with the intersection point as destination
        return ValidationResult.valid(geoResult.intersectionPoint,
                geoResult.residual);
    }

    /**
     * Result of ordered validation with specific error information.
     */
    public record ValidationResult(boolean valid, ErrorType errorType, String errorMessage,
                                   Vec3 destination, double residual) {

        public static ValidationResult valid(Vec3 destination, double residual) {
            return new ValidationResult(true, null, null, destination, residual);
        }

        public static ValidationResult invalid(ErrorType errorType, String errorMessage) {
            // Invalid results carry a null destination and residual 0.0. Valid built-in results
            // also report 0, so residual alone doesn't identify the outcome.
            return new ValidationResult(false, errorType, errorMessage, null, 0.0);
        }

        /**
         * Types of validation errors.
         */
        public enum ErrorType {
            STRUCTURE,          // Invalid address structure
            ORIGIN_MISMATCH,    // Origin glyph doesn't match source gate
            COORDINATE_INVALID, // Invalid coordinate glyph or duplicates
            GEOMETRIC_FAILURE   // Geometric validation failed (convergence)
        }
    }

    /**
     * Immutable record containing the result of geometric convergence validation. Consolidates
     * validation result, error message, intersection point, and residual data into a single
     * immutable structure.
     */
    private record GeometricValidationResult(boolean valid, String errorMessage,
                                             Vec3 intersectionPoint, double residual) {

        public static GeometricValidationResult valid(Vec3 intersectionPoint, double residual) {
            return new GeometricValidationResult(true, null, intersectionPoint, residual);
        }

        public static GeometricValidationResult invalid(String errorMessage) {
            return new GeometricValidationResult(false, errorMessage, null, 0.0);
        }
    }
}
