/*
 * Builds its whole view in code: a single TextView, made from the inflater's context, showing the
 * mode's title string; no layout is inflated and the container is unused.
 */
package videomode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.oplus.battery.R;

/**
 * The video enduring mode page: its title.
 */
public class VideoEnduringFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView title = new TextView(inflater.getContext());
        title.setText(R.string.video_enduring_mode);
        return title;
    }
}
