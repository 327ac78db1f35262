/*
 * Wraps a Context so that a view built from XML picks up its Material theme overlay and any theme
 * named in its attributes. wrapWithThemeOverlay resolves the overlay id, wraps the context once,
 * and then layers the attribute theme on top.
 */
package app.ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.velnorio.mydomo.R;

import androidx.appcompat.view.ContextThemeWrapper;

public class ThemeOverlays {
  /**
   * Index 0 is android:theme and index 1 is the app theme attribute; resolveThemeOverlayId reads
   * them by these positions.
   */
  private static final int[] themeAttrs = { android.R.attr.theme, R.attr.theme };

  private static final int[] materialOverlayAttrs = { R.attr.materialThemeOverlay };

  // Prefers android:theme and falls back to the app's own theme attribute.
  private static int resolveThemeOverlayId(Context context, AttributeSet attrs) {
    TypedArray typedArray = context.obtainStyledAttributes(attrs, themeAttrs);
    int themeId = typedArray.getResourceId(0, 0);
    int themeOverlayId = typedArray.getResourceId(1, 0);
    typedArray.recycle();

    return themeId == 0 ? themeOverlayId : themeId;
  }

  private static int resolveMaterialOverlayId(Context context, AttributeSet attrs, int themeAttr,
      int defStyleRes) {
    // Passing themeAttr and defStyleRes lets the overlay come from a default style when the XML
    // attributes do not set it.
    TypedArray typedArray = context.obtainStyledAttributes(attrs, materialOverlayAttrs,
        themeAttr, defStyleRes);
    int materialOverlayId = typedArray.getResourceId(0, 0);
    typedArray.recycle();

    return materialOverlayId;
  }

  public static Context wrapWithThemeOverlay(Context context, AttributeSet attrs, int themeAttr,
      int defStyleRes) {
    int materialOverlayId = resolveMaterialOverlayId(context, attrs, themeAttr, defStyleRes);
    // Calling this again on its own result finds the same theme id and returns that context
    // unchanged.
    boolean wrapped = context instanceof ContextThemeWrapper
        && ((ContextThemeWrapper) context).getThemeResId() == materialOverlayId;
    if (materialOverlayId != 0 && !wrapped) {
      Context wrappedContext = new ContextThemeWrapper(context, materialOverlayId);
      int themeOverlayId = resolveThemeOverlayId(context, attrs);
      if (themeOverlayId != 0) {
        // With force set to true, values from the attribute theme replace those the overlay
        // already set.
        wrappedContext.getTheme().applyStyle(themeOverlayId, true);
      }

      return wrappedContext;
    }
    return context;
  }
}
