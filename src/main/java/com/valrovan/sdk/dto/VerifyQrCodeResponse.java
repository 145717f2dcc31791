package com.valrovan.sdk.dto;

/**
 * The QR verify answer; the caller shows its msg.
 */
public class VerifyQrCodeResponse extends BaseResponse {
}
