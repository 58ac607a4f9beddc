/*
 * Holds the identity service's code and msg as Gson fills them; an answer without a code key
 * leaves code at 0.
 */
package com.lenovo.stv.payment.models;

/**
 * The identity service's answer: code 0 for a confirmed name and ID number, msg its text.
 */
public class AuthenData {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
