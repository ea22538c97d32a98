/*
 * Keeps the crop window rectangle and its size limits, and turns a touch point into the kind of
 * drag it should start. Callers push in the crop rect, the image offset and scale, and the size
 * options. getMoveHandler then classifies the touch against the rect with a resolver chosen by
 * crop shape, and wraps the result in a CropWindowMoveHandler that is handed this controller. The
 * min getters divide result limits by the current scale, so setImageParams has to run before they
 * are read. The rect, limits and scales are mutable state that every resolver and getter reads.
 */
package com.canhub.cropper

import android.graphics.RectF
import com.canhub.cropper.CropImageView.CropShape
import kotlin.math.abs
import kotlin.math.max

/**
 * CropWindowController manages the crop window bounds and its size limits.
 */
class CropWindowController {

  // Minimum crop dimensions
  private var minCropWidth: Float = 0f
  private var minCropHeight: Float = 0f

  private var imageLeft: Float = 0f
  private var imageTop: Float = 0f

  // Scale factors
  var scaleX: Float = 1f
    /**
     * Only setImageParams changes the scales; a zero scale makes the getters' float division give
     * Infinity or NaN rather than throw.
     */
    private set

  var scaleY: Float = 1f
    private set

  // Result size constraints
  private var minResultWidth: Float = 0f
  private var minResultHeight: Float = 0f
  /**
   * All four stay 0 until setOptions, setMinResultSize or setMaxResultSize assigns them.
   */
  private var maxResultWidth: Float = 0f
  private var maxResultHeight: Float = 0f

  // Reusable crop window rect - updated in place to avoid allocations
  private val cropWindowRect = RectF()

  // Temporary RectF for returning crop rect copy when needed
  private val cropRectCopy = RectF()

  fun getMaxWidth(): Float = imageLeft.coerceAtMost(maxResultWidth / scaleX)

  fun getMaxHeight(): Float = imageTop.coerceAtMost(maxResultHeight / scaleY)

  /**
   * Takes the larger of the view-space minimum and the result minimum divided by scaleY; for
   * example, minCropHeight 40, minResultHeight 300 and scaleY 2 give max(40, 150) = 150.
   */
  fun getMinHeight(): Float = minCropHeight.coerceAtLeast(minResultHeight / scaleY)

  /**
   * Same rule for width: the result minimum is divided by scaleX and the larger value wins.
   */
  fun getMinWidth(): Float = minCropWidth.coerceAtLeast(minResultWidth / scaleX)

  fun getMoveHandler(
    x: Float,
    y: Float,
    targetRadius: Float,
    cropShape: CropShape,
    isCenterMovementEnabled: Boolean,
  ): CropWindowMoveHandler? {
    // The when covers every CropShape, so it needs no else; the elvis applies to its result and
    // ends the call with null when the touch matches no drag type.
    val type =
      when (cropShape) {
          CropShape.RECTANGLE -> resolveRectangleType(
            x = x,
            y = y,
            targetRadius = targetRadius,
            isCenterEnabled = isCenterMovementEnabled,
          )
          CropShape.OVAL -> resolveOvalType(
            x = x,
            y = y,
            isCenterEnabled = isCenterMovementEnabled,
          )
          CropShape.RECTANGLE_VERTICAL_ONLY -> resolveVerticalType(
            x = x,
            y = y,
            targetRadius = targetRadius,
            isCenterEnabled = isCenterMovementEnabled,
          )
          CropShape.RECTANGLE_HORIZONTAL_ONLY -> resolveHorizontalType(
            x = x,
            y = y,
            targetRadius = targetRadius,
            isCenterEnabled = isCenterMovementEnabled,
          )
        }
        ?: return null
    return CropWindowMoveHandler(type, this, x, y)
  }

  /**
   * Get the rect representing the crop window.
   * Returns a copy to prevent external modifications to the internal rect.
   */
  fun getCropRect(): RectF {
    // The same cropRectCopy instance is returned on every call, so each call overwrites values an
    // earlier caller may still hold; a caller that keeps the rect needs its own copy.
    cropRectCopy.set(cropWindowRect)
    return cropRectCopy
  }

  fun setImageParams(left: Float, top: Float, scaleX: Float, scaleY: Float) {
    // Stores the offset and scales that the getters read; the crop rect is not recomputed here.
    imageLeft = left
    imageTop = top
    this.scaleX = scaleX
    this.scaleY = scaleY
  }

  fun setOptions(options: CropImageOptions) {
    // Replaces all six limits at once, so it overwrites anything set earlier by setMinResultSize
    // or setMaxResultSize.
    minCropWidth = options.minCropWindowWidth.toFloat()
    minCropHeight = options.minCropWindowHeight.toFloat()
    minResultWidth = options.minCropResultWidth.toFloat()
    minResultHeight = options.minCropResultHeight.toFloat()
    maxResultWidth = options.maxCropResultWidth.toFloat()
    maxResultHeight = options.maxCropResultHeight.toFloat()
  }

  /**
   * Changes only the result limits, so a later setOptions call replaces them again.
   */
  fun setMaxResultSize(width: Int, height: Int) {
    maxResultWidth = width.toFloat()
    maxResultHeight = height.toFloat()
  }

  fun setMinResultSize(width: Int, height: Int) {
    minResultWidth = width.toFloat()
    minResultHeight = height.toFloat()
  }

  /**
   * Set the rect representing the crop window. This copies the values to the internal rect
   * to avoid external modifications.
   */
  fun setCropRect(rect: RectF) {
    cropWindowRect.set(rect)
  }

  /** Whether the width and height of the crop window are large enough. */
  fun isLargeEnough(): Boolean =
    cropWindowRect.width() >= 100f && cropWindowRect.height() >= 100f

  /** Whether the width and height of the crop window are NOT large enough. */
  private fun isTooSmall(): Boolean = !isLargeEnough()

  /**
   * Splits the rect into a 6 by 6 grid: the outer sixth on each side maps to edges and corners,
   * and the middle block maps to CENTER. Points outside the rect still fall into the nearest outer
   * band, so the only null result is the middle block with center movement off. Example: a rect
   * 0..600 by 0..600 gives the bounds 100 and 500, so (50, 50) is TOP_LEFT, (300, 550) is BOTTOM,
   * and (300, 300) is CENTER or null.
   */
  private fun resolveOvalType(
    x: Float,
    y: Float,
    isCenterEnabled: Boolean,
  ): CropWindowMoveHandler.Type? {
    val corWidth = cropWindowRect.width() / 6f
    val left = cropWindowRect.left + 5 * corWidth
    val top = cropWindowRect.top + cropWindowRect.height() / 6f
    val bottom = cropWindowRect.top + 5 * (cropWindowRect.height() / 6f)
    return when {
      x < cropWindowRect.left + cropWindowRect.width() / 6f -> {
        when {
          y < top -> CropWindowMoveHandler.Type.TOP_LEFT
          y < bottom -> CropWindowMoveHandler.Type.LEFT
          else -> CropWindowMoveHandler.Type.BOTTOM_LEFT
        }
      }
      x < left -> {
        when {
          y < top -> CropWindowMoveHandler.Type.TOP
          y < bottom -> {
            if (isCenterEnabled) CropWindowMoveHandler.Type.CENTER else null
          }
          else -> CropWindowMoveHandler.Type.BOTTOM
        }
      }
      else -> {
        when {
          y < top -> CropWindowMoveHandler.Type.TOP_RIGHT
          y < bottom -> CropWindowMoveHandler.Type.RIGHT
          else -> CropWindowMoveHandler.Type.BOTTOM_RIGHT
        }
      }
    }
  }

  /**
   * Only the midpoints of the left and right edges act as handles, matched within targetRadius by
   * Chebyshev distance. A touch inside the rect then becomes CENTER if enabled, and any other
   * touch goes to the grid in resolveOvalType.
   */
  private fun resolveHorizontalType(
    x: Float,
    y: Float,
    targetRadius: Float,
    isCenterEnabled: Boolean,
  ): CropWindowMoveHandler.Type? =
    when {
      chebyshevDistance(x, y, cropWindowRect.left, cropWindowRect.centerY()) <=
        targetRadius -> CropWindowMoveHandler.Type.LEFT
      chebyshevDistance(x, y, cropWindowRect.right, cropWindowRect.centerY()) <=
        targetRadius -> CropWindowMoveHandler.Type.RIGHT
      isCenterEnabled && isInsideRect(x, y, cropWindowRect.left, cropWindowRect.top,
        cropWindowRect.right, cropWindowRect.bottom) -> {
        CropWindowMoveHandler.Type.CENTER
      }
      else -> resolveOvalType(x, y, isCenterEnabled)
    }

  /**
   * The checks run in a fixed order: corners, then CENTER for a small window, then the four edges,
   * then CENTER for a large window, then the grid fallback. When either side is under 100, a touch
   * inside the rect moves the window even if it also lies within targetRadius of an edge, but
   * corners still win. Example: with radius 20, touch (40, 10) on a 0..80 square is CENTER, while
   * on a 0..300 square it is TOP.
   */
  private fun resolveRectangleType(
    x: Float,
    y: Float,
    targetRadius: Float,
    isCenterEnabled: Boolean,
  ): CropWindowMoveHandler.Type? =
    when {
      isNearCorner(x, y, cropWindowRect.left, cropWindowRect.top,
        targetRadius) -> CropWindowMoveHandler.Type.TOP_LEFT
      isNearCorner(x, y, cropWindowRect.right, cropWindowRect.top,
        targetRadius) -> CropWindowMoveHandler.Type.TOP_RIGHT
      isNearCorner(x, y, cropWindowRect.left, cropWindowRect.bottom,
        targetRadius) -> CropWindowMoveHandler.Type.BOTTOM_LEFT
      isNearCorner(x, y, cropWindowRect.right, cropWindowRect.bottom,
        targetRadius) -> CropWindowMoveHandler.Type.BOTTOM_RIGHT
      isCenterEnabled &&
        isInsideRect(x, y, cropWindowRect.left, cropWindowRect.top, cropWindowRect.right,
          cropWindowRect.bottom) && isTooSmall() -> {
        CropWindowMoveHandler.Type.CENTER
      }
      isNearHorizontalEdge(x, y, cropWindowRect.left, cropWindowRect.right, cropWindowRect.top,
        targetRadius) -> CropWindowMoveHandler.Type.TOP
      isNearHorizontalEdge(x, y, cropWindowRect.left, cropWindowRect.right,
        cropWindowRect.bottom, targetRadius) -> CropWindowMoveHandler.Type.BOTTOM
      isNearVerticalEdge(x, y, cropWindowRect.left, cropWindowRect.top, cropWindowRect.bottom,
        targetRadius) -> CropWindowMoveHandler.Type.LEFT
      isNearVerticalEdge(x, y, cropWindowRect.right, cropWindowRect.top, cropWindowRect.bottom,
        targetRadius) -> CropWindowMoveHandler.Type.RIGHT
      isCenterEnabled &&
        isInsideRect(x, y, cropWindowRect.left, cropWindowRect.top, cropWindowRect.right,
          cropWindowRect.bottom) && !isTooSmall() -> {
        CropWindowMoveHandler.Type.CENTER
      }
      else -> resolveOvalType(x, y, isCenterEnabled)
    }

  /**
   * Mirrors resolveHorizontalType, but the handles are the midpoints of the top and bottom edges.
   */
  private fun resolveVerticalType(
    x: Float,
    y: Float,
    targetRadius: Float,
    isCenterEnabled: Boolean,
  ): CropWindowMoveHandler.Type? =
    when {
      chebyshevDistance(x, y, cropWindowRect.centerX(), cropWindowRect.top) <=
        targetRadius -> CropWindowMoveHandler.Type.TOP
      chebyshevDistance(x, y, cropWindowRect.centerX(), cropWindowRect.bottom) <=
        targetRadius -> CropWindowMoveHandler.Type.BOTTOM
      isCenterEnabled && isInsideRect(x, y, cropWindowRect.left, cropWindowRect.top,
        cropWindowRect.right, cropWindowRect.bottom) -> {
        CropWindowMoveHandler.Type.CENTER
      }
      else -> resolveOvalType(x, y, isCenterEnabled)
    }

  /**
   * Takes the larger of the two axis distances, so a radius test covers a square; from (0, 0), the
   * point (3, 7) is at distance 7.
   */
  private fun chebyshevDistance(x1: Float, y1: Float, x2: Float, y2: Float): Float =
    max(abs(x1 - x2), abs(y1 - y2))

  /**
   * The strict comparisons leave points exactly on the border outside.
   */
  private fun isInsideRect(x: Float, y: Float, left: Float, top: Float, right: Float, bottom: Float): Boolean =
    x > left && x < right && y > top && y < bottom

  private fun isNearCorner(x: Float, y: Float, cornerX: Float, cornerY: Float, radius: Float): Boolean =
    chebyshevDistance(x, y, cornerX, cornerY) <= radius

  /**
   * True inside a band of plus or minus radius around edgeY, limited strictly to the span between
   * left and right; touches near corners are already claimed earlier in resolveRectangleType.
   */
  private fun isNearHorizontalEdge(x: Float, y: Float, left: Float, right: Float, edgeY: Float, radius: Float): Boolean =
    x > left && x < right && abs(y - edgeY) <= radius

  /**
   * Vertical counterpart: a band around edgeX, bounded strictly by top and bottom.
   */
  private fun isNearVerticalEdge(x: Float, y: Float, edgeX: Float, top: Float, bottom: Float, radius: Float): Boolean =
    abs(x - edgeX) <= radius && y > top && y < bottom
}
