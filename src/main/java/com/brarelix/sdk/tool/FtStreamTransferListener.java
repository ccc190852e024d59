package com.brarelix.sdk.tool;

/**
 * Receives progress from FtStream.transferDataFromInputToOutput: an initial available-byte
 * estimate, cumulative byte counts, then completion.
 */
public interface FtStreamTransferListener {

    public void onTransferProgressChanged(int count);

    public void onTransferFinished();

    public void onTotalLengthGet(int count);

}
