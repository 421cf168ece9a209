package app.ui;

import android.graphics.Path;

/**
 * Outline whose corners are smoothed rather than circular arcs. The top pair and the bottom pair
 * of corners are rounded or left square as a unit.
 */
public final class SmoothRoundedCornerShape implements g0.t0_2 {
    public final float cornerRadius;
    public final float smoothness;
    public final boolean roundTop;
    public final boolean roundBottom;

    /**
     * Smoothness is fixed at 0.6 and the top corners are always rounded. Only mask decides the
     * bottom corners.
     */
    public SmoothRoundedCornerShape(int mask, float cornerRadius) {
        // Bit 8 set: roundBottom was not passed and takes its default (true)
        boolean bottomDefault = (mask & 8) != 0;
        this.cornerRadius = cornerRadius;
        this.smoothness = 0.6f;
        this.roundTop = true;
        this.roundBottom = bottomDefault;
    }

    /**
     * Draws one corner as three cubic segments in a local frame. binaryAction maps each local (x,
     * y) to path coordinates, so one routine serves all four corners. When disabled nothing is
     * drawn, and the caller's straight edge already ends at the square corner.
     */
    public static final void addSmoothCorner(CornerParams cornerParams, g0.k_2 pathBuilder, float extent, c2.e_2 binaryAction, boolean enabled) {
        if (!enabled) {
            return;
        }
        
        // Start point - straight line ends, smooth curve begins
        long start = ((f0.e_2) binaryAction.invoke(cornerParams.firstSegmentLength, (float) 0)).a;
        
        // First control point - creates the initial straight portion of the corner
        float curveStart = cornerParams.firstSegmentLength + cornerParams.straightSegment;
        long cp1 = ((f0.e_2) binaryAction.invoke(curveStart, (float) 0)).a;
        
        // Second control point - prepares for the corner transition
        float arcStartX = curveStart + cornerParams.lineDeviation;
        long cp2 = ((f0.e_2) binaryAction.invoke(arcStartX, cornerParams.controlPointOffset)).a;
        
        pathBuilder.c(f0.e_2.e(start), f0.e_2.f(start), 
                      f0.e_2.e(cp1), f0.e_2.f(cp1), 
                      f0.e_2.e(cp2), f0.e_2.f(cp2));

        // Critical section: Create the smooth curved corner transition
        float centerX = extent - cornerParams.radius;           // X-position of corner circle center
        float arcEndX = cornerParams.cornerLength + arcStartX;          // End X-position after corner sweep
        float arcEndY = cornerParams.cornerLength + cornerParams.controlPointOffset; // End Y-position after corner sweep
        
        // Calculate bezier control point distance for smooth curve
        // This creates the "squircle" effect rather than perfect circular arc
        float controlPointDistance = (float) Math.tan((float) Math.toRadians(cornerParams.arcAngle) / 4.0f) * 1.3333334f * cornerParams.radius;
        
        // Calculate tangent directions for control points
        long startTangent = normalizedDirection(centerX, cornerParams.radius, arcStartX, cornerParams.controlPointOffset);
        long endTangent = normalizedDirection(centerX, cornerParams.radius, arcEndX, arcEndY);
        
        // Convert to screen coordinates for the curve control points
        // These control points create the smooth transition that defines squircle shape
        float cp1x = arcStartX + f0.e_2.e(startTangent) * controlPointDistance;
        float cp1y = cornerParams.controlPointOffset + f0.e_2.f(startTangent) * controlPointDistance;
        long controlPoint1 = ((f0.e_2) binaryAction.invoke(cp1x, cp1y)).a;
        
        float cp2x = arcEndX - f0.e_2.e(endTangent) * controlPointDistance;
        float cp2y = arcEndY - f0.e_2.f(endTangent) * controlPointDistance;
        long controlPoint2 = ((f0.e_2) binaryAction.invoke(cp2x, cp2y)).a;
        
        // Final curve point - end of smooth corner transition
        long curveEnd = ((f0.e_2) binaryAction.invoke(arcEndX, arcEndY)).a;
        
        pathBuilder.c(f0.e_2.e(controlPoint1), f0.e_2.f(controlPoint1),
                      f0.e_2.e(controlPoint2), f0.e_2.f(controlPoint2),
                      f0.e_2.e(curveEnd), f0.e_2.f(curveEnd));

        // Final curve back onto the next straight edge
        float tailX = arcEndX + cornerParams.controlPointOffset;
        float endY = arcEndY + cornerParams.lineDeviation;
        float finalEndY = arcEndY + cornerParams.straightSegment + cornerParams.lineDeviation;
        
        long finalStart = ((f0.e_2) binaryAction.invoke(tailX, endY)).a;
        long finalEnd = ((f0.e_2) binaryAction.invoke(tailX, finalEndY)).a;
        long finalControl = ((f0.e_2) binaryAction.invoke(extent, extent)).a;
        
        pathBuilder.c(f0.e_2.e(finalStart), f0.e_2.f(finalStart),
                      f0.e_2.e(finalEnd), f0.e_2.f(finalEnd),
                      f0.e_2.e(finalControl), f0.e_2.f(finalControl));
    }

    /**
     * Returns the unit vector (−dy, dx) / length, which is perpendicular to the from→to direction.
     * From (0,0) to (3,4) it gives (−0.8, 0.6). The length is held at least 1e-6, so equal points
     * yield (0, 0) instead of NaN.
     */
    public static final long normalizedDirection(float fromX, float fromY, float toX, float toY) {
        float dx = toX - fromX;
        float dy = toY - fromY;
        float hypot = (float) Math.sqrt((dy * dy) + (dx * dx));
        float coerceAtLeast = S0.z_2.y(hypot, 1.0E-6f);
        return T1.g_2.d((-dy) / coerceAtLeast, dx / coerceAtLeast);
    }

    /**
     * Builds the outline in pixels. A zero or negative radius, or a size with no area, yields a
     * plain rectangle.
     */
    @Override
    public final g0.d0_2 c(long size, S0.r_2 layoutDirection, S0.c_2 density) {
        float width = f0.k_2.d(size);
        float height = f0.k_2.b(size);
        float pxValue = density.Q(this.cornerRadius);
        // Half the shorter side. No corner may reach past it, or opposite corners would overlap.
        float min = Math.min(width, height) / 2.0f;

        if (pxValue <= 0.0f || min <= 0.0f) {
            return new g0.b0_2(new f0.g_2(0.0f, 0.0f, width, height));
        }

        // Calculate effective corner radius respecting constraints
        float effectiveRadius = S0.z_2.y(Math.min(pxValue, min), 0.0f);
        CornerParams cornerParams;

        if (effectiveRadius <= 0.0f) {
            cornerParams = new CornerParams(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 90.0f);
        } else {
            // Calculate smoothness factor (how "smooth" vs "angular" the corner appears)
            float smoothness = S0.z_2.D(this.smoothness, 0.0f, 1.0f);
            
            // Calculate how much the corner curve extends (p parameter)
            float extensionFactor = S0.z_2.y(
                Math.min(smoothness, (min / effectiveRadius) - 1.0f), 0.0f);
            // Total length each corner takes along an edge. With r 20 it is 1.6·20 = 32, capped at
            // min.
            float p = Math.min((smoothness + 1.0f) * effectiveRadius, min);
            
            // Calculate arc angle for the corner
            float remainingAngle = (1.0f - extensionFactor) * 90.0f;
            double halfAngleRad = Math.toRadians(remainingAngle / 2.0f);
            
            // Calculate segment lengths using trigonometry
            float r = effectiveRadius;
            float cornerLength = (float) (Math.sin(halfAngleRad) * r * Math.sqrt(2.0));
            double quarterAngle = Math.toRadians((90.0f - remainingAngle) / 2.0f / 2.0f);
            float tangentLength = (float) (Math.tan(quarterAngle) * r);
            float lineDeviation = (float) (Math.cos(Math.toRadians(extensionFactor * 45.0f)) * tangentLength);
            float controlPointOffset = (float) (Math.tan(Math.toRadians(extensionFactor * 45.0f)) * lineDeviation);
            
            // Calculate straight line segment length
            float straightSegment = (p - cornerLength - lineDeviation - controlPointOffset) / 3.0f;
            float firstSegmentLength = 2.0f * straightSegment;
            
            cornerParams = new CornerParams(firstSegmentLength, straightSegment, lineDeviation, 
                controlPointOffset, p, cornerLength, r, remainingAngle);
        }

        g0.k_2 pathBuilder = g0.n0_2.h();
        float cornerExtent = cornerParams.cornerExtent;

        // Determine corner extents for each corner based on configuration
        float topLeftRadius = roundTop ? cornerExtent : 0.0f;
        float topRightRadius = roundTop ? cornerExtent : 0.0f;
        float bottomRightRadius = roundBottom ? cornerExtent : 0.0f;
        float bottomLeftRadius = roundBottom ? cornerExtent : 0.0f;

        Path path = pathBuilder.a;
        
        // Start at top-left corner
        path.moveTo(topLeftRadius, 0);
        
        // Top edge to top-right corner
        pathBuilder.e(width - topRightRadius, 0);
        // Each corner is drawn right after the edge that leads into it. The path is continuous
        // only in this order.
        addSmoothCorner(cornerParams, pathBuilder, cornerExtent, new EdgeLambda(width, cornerExtent, 0), roundTop);
        
        // Right edge to bottom-right corner  
        pathBuilder.e(width, height - bottomRightRadius);
        addSmoothCorner(cornerParams, pathBuilder, cornerExtent, new CornerLambda(width, height, cornerExtent), roundBottom);
        
        // Bottom edge to bottom-left corner
        pathBuilder.e(bottomLeftRadius, height);
        addSmoothCorner(cornerParams, pathBuilder, cornerExtent, new EdgeLambda(cornerExtent, height, 1), roundBottom);
        
        // Left edge back to top-left corner
        pathBuilder.e(0, topLeftRadius);
        addSmoothCorner(cornerParams, pathBuilder, cornerExtent, new LeftEdgeLambda(cornerExtent), roundTop);
        
        path.close();
        return new g0.a0_2(pathBuilder);
    }

    /**
     * Equality covers all four fields, and hashCode mixes the same four. Change the two together.
     */
    @Override
    public final boolean equals(Object other) {
        if (other instanceof SmoothRoundedCornerShape) {
            SmoothRoundedCornerShape that = (SmoothRoundedCornerShape) other;
            return S0.g_2.a(this.cornerRadius, that.cornerRadius) && 
                   this.smoothness == that.smoothness && 
                   this.roundTop == that.roundTop && 
                   this.roundBottom == that.roundBottom;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int result = Float.hashCode(this.cornerRadius) * 31;
        result = B.h0_2.a(this.smoothness, result, 31);
        result = B.h0_2.d(result, 31, this.roundTop);
        return Boolean.hashCode(this.roundBottom) + result;
    }
}
