/*
 * Pairs a PTPOperationResponse with the byte array downloaded alongside it, as returned by the
 * command channel's in-memory download.
 */
package net.grandcentrix.libleica;

public final class PTPOperationResponseWithData {
    final PTPOperationResponse mResponse;

    final byte[] mData;

    public PTPOperationResponseWithData(PTPOperationResponse response, byte[] data) {
        mResponse = response;
        mData = data;
    }

    public byte[] getData() {
        return mData;
    }

    public PTPOperationResponse getResponse() {
        return mResponse;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("PTPOperationResponseWithData{");
        stringBuilder.append("mResponse=");
        stringBuilder.append(mResponse);
        stringBuilder.append(",");
        stringBuilder.append("mData=");
        // A byte[] appended this way prints its type and identity hash, not its contents; use
        // getData to inspect the bytes.
        stringBuilder.append(mData);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
}
