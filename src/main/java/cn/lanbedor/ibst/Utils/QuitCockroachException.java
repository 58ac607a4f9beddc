/*
 * An unchecked exception, visible only inside this package, that carries only a message.
 */
package cn.lanbedor.ibst.Utils;

final class QuitCockroachException extends RuntimeException{

    public QuitCockroachException(String detailMessage) {

        super(detailMessage);
    }

}
