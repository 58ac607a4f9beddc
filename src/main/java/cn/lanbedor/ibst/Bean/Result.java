/*
 * Generic wrapper exposing a single public data field of type T.
 */
package cn.lanbedor.ibst.Bean;

public class Result <T>{

    /**Data数据对象**/

    public T data;

}
