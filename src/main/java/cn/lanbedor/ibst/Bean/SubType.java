/*
 * Pairs a Subject with an int type code, both fixed in the constructor with no setters; toString
 * embeds the Subject's own toString.
 */
package cn.lanbedor.ibst.Bean;

public class SubType {

    private Subject mSubject;

    private int mType;

    public SubType(Subject subject, int type) {
        mSubject = subject;
        mType = type;
    }

    public Subject getSubject() {
        return mSubject;
    }

    public int getmType() {
        return mType;
    }

    @Override
    public String toString() {
        return "SubType{" +
                "mSubject=" + mSubject +
                ", mType=" + mType +
                '}';
    }
}
