package com.brarelix.sdk.notify.data;

/**
 * Callbacks that report whether a push notification was received and shown, with a state value on
 * each failure.
 */
public interface FtNotifyListener {

    public void onNotifyReceiveSuccess();

    public void onNotifyReceiveFail(FtNotifyReceiveState errorCode);

    public void onNotifyShowSuccess();

    public void onNotifyShowFail(FtNotifyShowState errorCode);
    
}
