/*
 * Callback through which a BackHandledFragment registers itself as the selected fragment.
 */
package cn.lanbedor.ibst.Widget.Fragment;

public interface BackHandledInterface {
    void setSelectedFragment(BackHandledFragment backHandledFragment);
}
