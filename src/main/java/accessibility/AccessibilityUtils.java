/*
 * Maps a row's index among count rows to a position type and sets the view's state description
 * from it, so screen readers announce only, first or last. Middle rows get their description
 * cleared.
 */
package accessibility;

import android.view.View;

import com.oplus.battery.R;

/**
 * Tells screen readers where a list row stands: the only, first or last row of its list.
 */
public class AccessibilityUtils {
    public static final int POSITION_ONLY = 0;
    public static final int POSITION_FIRST = 1;
    public static final int POSITION_MIDDLE = 2;
    public static final int POSITION_LAST = 3;

    /**
     * count 1 is checked first, so a lone row is ONLY, not FIRST. For count 3, position 0 gives
     * FIRST, 1 gives MIDDLE and 2 gives LAST.
     */
    public static int getPositionType(int count, int position) {
        if (count == 1) {
            return POSITION_ONLY;
        }
        if (position == 0) {
            return POSITION_FIRST;
        }
        return position == count - 1 ? POSITION_LAST : POSITION_MIDDLE;
    }

    public static void applyItemPosition(View view, int type) {
        int description;
        switch (type) {
            case POSITION_ONLY:
                description = R.string.item_position_only;
                break;
            case POSITION_FIRST:
                description = R.string.item_position_first;
                break;
            case POSITION_LAST:
                description = R.string.item_position_last;
                break;
            // POSITION_MIDDLE and any other value clear an earlier description, which matters when
            // a recycled view moves from an end row to a middle one.
            default:
                view.setStateDescription(null);
                return;
        }
        view.setStateDescription(view.getContext().getString(description));
    }
}
