/*
 * A callback pair used by all the download and request tasks; each task decides which method fires
 * for which outcome.
 */
package cn.lanbedor.utils;

public abstract interface OnDataFinishedListener
{
	public abstract void onDataSuccessfully(String str);
	public abstract void onDataFailed();
}
