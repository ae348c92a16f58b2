/*
 * Value returned for an operation: a short response code plus integer response parameters. It is
 * used in the command channel's Outcome results and wrapped by PTPOperationResponseWithData.
 */
package net.grandcentrix.libleica;

import java.util.ArrayList;

public final class PTPOperationResponse {
    /** Response code */
    final short mResponseCode;

    /** Response parameters */
    final ArrayList<Integer> mParameters;

    /**
     * Both fields are stored as passed. The parameter list is shared with the caller rather than
     * copied.
     */
    public PTPOperationResponse(short responseCode, ArrayList<Integer> parameters) {
        mResponseCode = responseCode;
        mParameters = parameters;
    }

    public ArrayList<Integer> getParameters() {
        return mParameters;
    }

    public short getResponseCode() {
        return mResponseCode;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("PTPOperationResponse{");
        stringBuilder.append("mResponseCode=");
        stringBuilder.append(mResponseCode);
        stringBuilder.append(",");
        stringBuilder.append("mParameters=");
        stringBuilder.append(mParameters);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
}
