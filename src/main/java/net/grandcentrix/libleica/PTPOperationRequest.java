/*
 * Value describing one operation request: a short operation code, an int transaction id and a list
 * of integer parameters, all taken as given.
 */
package net.grandcentrix.libleica;

import java.util.ArrayList;

public final class PTPOperationRequest {
    /** Operation code */
    final short mOperationCode;

    final int mTransactionId;

    final ArrayList<Integer> mParameters;

    /**
     * The list is stored by reference, not copied. Later changes by the caller therefore show up
     * in this request and in getParameters.
     */
    public PTPOperationRequest(short operationCode, int transactionId, ArrayList<Integer> parameters) {
        mOperationCode = operationCode;
        mTransactionId = transactionId;
        mParameters = parameters;
    }

    public short getOperationCode() {
        return mOperationCode;
    }

    public ArrayList<Integer> getParameters() {
        return mParameters;
    }

    public int getTransactionId() {
        return mTransactionId;
    }

    /**
     * Produces, for example,
     * PTPOperationRequest{mOperationCode=4097,mTransactionId=1,mParameters=[]} for an empty
     * parameter list.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("PTPOperationRequest{");
        stringBuilder.append("mOperationCode=");
        stringBuilder.append(mOperationCode);
        stringBuilder.append(",");
        stringBuilder.append("mTransactionId=");
        stringBuilder.append(mTransactionId);
        stringBuilder.append(",");
        stringBuilder.append("mParameters=");
        stringBuilder.append(mParameters);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
}
