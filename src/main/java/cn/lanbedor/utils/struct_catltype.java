/*
 * One course entry of tools.g_aLidWithLtype, looked up by lid.
 */
package cn.lanbedor.utils;

/** One line of catwithltype.ini: a course (lid), its catalogue type and its lesson count. */
public class struct_catltype {
	public int lid;
	public int ltype;
	public int classcount;
}
