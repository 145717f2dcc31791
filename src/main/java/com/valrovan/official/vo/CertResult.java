/*
 * Pairs a per-user cert state, built by parseResult, with one static callback shared by the whole
 * process. setCertCallback replaces any earlier callback, and certClose forwards to whichever one
 * is set, doing nothing when none is.
 */
package com.valrovan.official.vo;

/**
 * Real-name state of the logged-in user, and the one callback told when the cert screen closes.
 */
public class CertResult {

    /** 0 not certified, 1 minor, 2 adult. */
    private int force_cert_status;
    private boolean force;

    private static CertCallback sCertCallback;

    public static CertResult parseResult(int isForceCert, int forceCertStatus) {
        CertResult result = new CertResult();
        // Only 1 means forced: parseResult(1, 2) gives force true with status 2, while 0 or any
        // other value gives false; the status is stored unchecked.
        result.force = isForceCert == 1;
        result.force_cert_status = forceCertStatus;
        return result;
    }

    public int getForce_cert_status() {
        return force_cert_status;
    }

    public void setForce_cert_status(int force_cert_status) {
        this.force_cert_status = force_cert_status;
    }

    public boolean isForce() {
        return force;
    }

    public static void setCertCallback(CertCallback callback) {
        sCertCallback = callback;
    }

    /**
     * Tells the callback last set how the cert screen closed.
     */
    public static void certClose(boolean certified, boolean force, boolean allowOnline, String msg) {
        if (sCertCallback != null) {
            sCertCallback.onClose(certified, force, allowOnline, msg);
        }
    }

    public interface CertCallback {
        void onClose(boolean certified, boolean force, boolean allowOnline, String msg);
    }
}
