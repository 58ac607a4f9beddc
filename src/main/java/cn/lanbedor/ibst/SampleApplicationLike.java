/*
 * Empty Application subclass that adds nothing to Application.
 */
package cn.lanbedor.ibst;

import android.app.Application;

public class SampleApplicationLike extends Application {
}
