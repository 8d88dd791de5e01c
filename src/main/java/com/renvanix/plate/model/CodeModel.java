package com.renvanix.plate.model;

import java.io.Serializable;

/**
 * A consumption code with its bar code and QR code images.
 */
public class CodeModel implements Serializable {
    private String code;
    /**
     * Both images show the same code held in code.
     */
    private String barcode_img;
    private String qrcode_img;

    public String getCode() {
        return code;
    }

    public String getBarcode_img() {
        return barcode_img;
    }

    public String getQrcode_img() {
        return qrcode_img;
    }
}
