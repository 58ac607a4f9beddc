/*
 * Callback with a single no-argument pay method that returns nothing.
 */
package cn.lanbedor.ibst.Interface;

public interface PayListener {
    void pay();
}
