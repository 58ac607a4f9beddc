package cn.lanbedor.ibst.Widget.Fragment;

import android.support.v4.app.Fragment;

/**
 * The fragment a BackHandledInterface activity is told about; nothing in the app extends it yet.
 */
public abstract class BackHandledFragment extends Fragment {
}
