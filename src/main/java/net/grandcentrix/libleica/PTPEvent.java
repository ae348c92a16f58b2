/*
 * Value for an event: a short event code and an integer parameter list. getParameters returns the
 * stored list itself, so changes made through it show up in this event.
 */
package net.grandcentrix.libleica;

import java.util.ArrayList;

public final class PTPEvent {
    final short mEventCode;

    final ArrayList<Integer> mParameters;

    public PTPEvent(short eventCode, ArrayList<Integer> parameters) {
        mEventCode = eventCode;
        mParameters = parameters;
    }

    public short getEventCode() {
        return mEventCode;
    }

    public ArrayList<Integer> getParameters() {
        return mParameters;
    }

    /**
     * Lists render via ArrayList.toString, for example PTPEvent{mEventCode=16386,mParameters=[1,
     * 2]}.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("PTPEvent{");
        stringBuilder.append("mEventCode=");
        stringBuilder.append(mEventCode);
        stringBuilder.append(",");
        stringBuilder.append("mParameters=");
        stringBuilder.append(mParameters);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
}
