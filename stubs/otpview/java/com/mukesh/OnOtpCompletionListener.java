// Stand-in for the OtpView library's listener, which no registry serves: called members only.
package com.mukesh;

public interface OnOtpCompletionListener {
    void onOtpCompleted(String otp);
}
