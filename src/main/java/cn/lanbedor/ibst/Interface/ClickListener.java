/*
 * Callback with a single method that takes no arguments and returns nothing.
 */
package cn.lanbedor.ibst.Interface;

public interface ClickListener {
    void onclick();
}
